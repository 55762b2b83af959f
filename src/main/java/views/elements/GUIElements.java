/*
 * Lists the elements a view can show, each building its Element for a given peer. Most are a
 * SimpleElement or ProgressElement with a format and a list of Peer need flags, some with a config
 * button next to them; the others override setValues or divide to work out derived values.
 */
package views.elements;

import views.MinView;
import views.elements.comp.ElementFactory;

import yacy.Peer;

public enum GUIElements implements Creatable{
	CONNECTED{
		@Override
		public Element create(Peer peer){
			return new SimpleElement(MinView.loc.get("connected_d", "Connection status"), 0, "%s", null, -1, Peer.BLN_IS_CONNECTED);
		}
	},
	
	RAM_CACHE{
		@Override
		public Element create(Peer peer){
			return ElementFactory.createElementPlusButtons(
					new ProgressElement(MinView.loc.get("ram_cache_d", "RAM Cache"), 0, true, 0.9, "%,d / %,d Words", 0, Peer.INT_GET_RAM_CACHE_NOW, Peer.INT_GET_RAM_CACHE_SIZE){
						@Override
						protected double divide(Object... values){
							// The values come in need order: values[0] is the current count and
							// values[1] the size, so 900 of 1000 gives 0.9, which is right at the
							// stress ratio.
							final int divisor = (Integer)values[1];
							final int divident = (Integer)values[0];
							return (double)divident/(double)divisor;
						}
					},
					ElementFactory.createConfigButton("wordCacheMaxCount", "Change max RAM setting for next start", "Enter new max. RAM cache size", null, 0, 0, "%s", peer)
			);
		}
	},
	
	HOST{
		@Override
		public Element create(Peer peer){
			return new SimpleElement(MinView.loc.get("host_d", "Host"), 0, "%s @ %s:%d", null, -1,
					Peer.OBJ_GET_USER, Peer.OBJ_GET_HOST, Peer.INT_GET_PORT);
		}
	},
	
	PEER{
		@Override
		public Element create(Peer peer){
			return ElementFactory.createElementPlusButtons(
					new SimpleElement(MinView.loc.get("peer_d", "Peer"), 0, "%s (%s)", "Peer-Type: %s", 2,
					Peer.OBJ_GET_NAME, Peer.OBJ_GET_HASH, Peer.OBJ_GET_TYPE){
						@SuppressWarnings("boxing")
						@Override
						public void setValues(Object...values) throws ClassCastException{
							super.setValues(values);
							// values[2] is the third need, OBJ_GET_TYPE, and it picks the text
							// color from MinView.peerTypeColors.
							jc.setForeground(MinView.peerTypeColors.get(values[2]));
						}
					},
					ElementFactory.createConfigButton("peerName", "Change peer name", "Enter new peer name", null, 0, 0, null, peer)
			);
		}
	},
	
	LINKS_WORDS{
		@Override
		public Element create(Peer peer){
			final String[] des = {"Links:", "Words:"};
			final String tt = "Global %s %,d";
			
			return new MultiElement(MinView.loc.get("links_words_d", "Database"), false,
					new SimpleElement(des[0], 0, "%,d", null, -1, Peer.LNG_GET_LINKS, Peer.LNG_GET_LINKS_I),
					new SimpleElement(des[1], 0, "%,d", null, -1, Peer.LNG_GET_WORDS, Peer.LNG_GET_WORDS_I)
			){
				@SuppressWarnings("boxing")
				@Override
				public void setValues(Object... values){
					super.setValues(values);
					for(int i=0; i<elements.length; ++i){
						// Each SimpleElement takes two values, so child i has values[i*2] and
						// values[i*2+1]; the second one is read as a Long array and its first
						// entry goes into the tooltip, so for i=1 that is values[3].
						final String tt0 = String.format(tt, des[i], ((Long[])values[i*2+1])[0]);
						elements[i].getElement().setToolTipText(tt0);
						descriptions[i].setToolTipText(tt0);
					}
				}
			};
		}
	},
	
	MEMORY{
		@Override
		public Element create(Peer peer){
			return ElementFactory.createElementPlusButtons(
					new ProgressElement(MinView.loc.get("memory_d", "Memory"), 0, true, 0.9, "%,d / %,d MB", 1, Peer.INT_GET_MEMORY_MAX_MB, Peer.LNG_GET_MEMORY_FREE, Peer.LNG_GET_MEMORY_MAX, Peer.LNG_GET_MEMORY_TOTAL){
						@SuppressWarnings("boxing")
						@Override
						public void setValues(Object... values){
							super.setValues(values);
							// Values in need order: index 0 INT_GET_MEMORY_MAX_MB, 1 free, 2 max,
							// 3 total, with the last three as byte counts turned into MB.
							progress.setToolTipText(String.format("RAM free: %,d MB", ((Long)values[1])/(1024*1024)));
							// This overwrites the text that super wrote from index 1 onward with
							// used MB (total minus free) and max MB.
							label.setText(String.format(format,
									(((Long)values[3]-(Long)values[1])/(1024*1024)),
									((Long)values[2])/(1024*1024)
							));
						}

						@SuppressWarnings("boxing")
						@Override
						protected double divide(Object... values){
							// Used over max: total 512 MB, free 128 MB and max 1024 MB give
							// 384/1024 = 0.375.
							return (double)((Long)values[3]-(Long)values[1])/(double)((Long)values[2]);
						}	
					},
					ElementFactory.createConfigButton("javastart_Xmx", "Change max RAM setting for next start", "Enter new RAM setting for next start in MB", null, 3, 1, "Xmx%sm", peer)
			);
		}
	},
	
	VERSION{
		@Override
		public Element create(Peer peer){
			return new SimpleElement(MinView.loc.get("version_d", "Version"), 0, "%d/%s", null, -1,
					Peer.INT_GET_SVN_VERSION, Peer.OBJ_GET_RELEASE_VERSION);
		}
	},
	
	PPM{
		@Override
		public Element create(Peer peer){
			return new PPMElement(MinView.loc.get("ppm_d", "PPM"));
		}
	},
	
	QUEUES{
		@Override
		public Element create(Peer peer){
			return new QueuesElement(MinView.loc.get("queues_d", "Queues"), peer, true, true);
		}
	};
}

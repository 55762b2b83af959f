package yacy.event;

import java.util.ArrayList;

/**
 * A {@link PluginUpdateEvent} occurs when a plugin
 * has updated some of it's provided (representation-)values
 * which may be per-peer profile settings data.
 *
 */
public class PluginUpdateEvent extends PeerEvent
{
	/**
	 * Returned as held, so it is null unless it has been assigned.
	 */
	private ArrayList<Object> changedValues = null;
	
	/**
	 * If this plugin update event was triggered due to some kind
	 * of value change this method will return all values which
	 * have changed.
	 * @return
	 */
	public ArrayList<Object> getChangedValues()
	{
		return changedValues;
	}
}

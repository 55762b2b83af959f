/*
 * Peer event recording a changed setting as a free-text description plus its previous and new
 * values. The setters let those values be filled in or replaced after construction.
 */
package yacy.event;

public class PeerSettingChangedEvent extends PeerEvent
{
	/**
	 * Both values are untyped, so a reader must cast them to the type the setting really has.
	 */
	private Object oldSetting = null;
	private Object newSetting = null;
	private String description = null;
	
	/**
	 * Constructor for PeerSettingChangedEvent. Each of these values can be <tt>null</tt>.
	 * @param description
	 * @param oldSetting
	 * @param newSetting
	 */
	public PeerSettingChangedEvent(String description, Object oldSetting, Object newSetting)
	{
		this.description = description;
		this.oldSetting = oldSetting;
		this.newSetting = newSetting;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	public Object getOldSetting()
	{
		return this.oldSetting;
	}
	
	public Object getNewSetting()
	{
		return this.newSetting;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public void setOldSetting(Object oldSetting)
	{
		this.oldSetting = oldSetting;
	}
	
	public void setNewSetting(Object newSetting)
	{
		this.newSetting = newSetting;
	}
}

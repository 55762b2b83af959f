package yacy.datatypes;

import java.util.ArrayList;

public class UrlInfo		// URL information for information page in YaCy
{
	/** Mode deliver Strings in Sentences with HTML-escaped special characters */
	public static final int HTML_ESCAPED = 1;
	/** Mode to deliver real HTML */
	public static final int HTML_NORMAL = 2;
	/** Mode to deliver plain text, word sentences only */
	public static final int SINGLE_SENTENCES = 3;
	
	
	private String url = null;
	private String urlHash = null;
	private int wc = 0;
	private String desc = null;
	private long size = 0;
	private String mimeType = null;
	private int statusCode = 0;
	private String statusText = null;
	
	private int mode = 0;
	private ArrayList<String> sentences = null;
	
	/**
	 * 
	 * @param url
	 * @param urlHash
	 * @param wc
	 * @param desc
	 * @param size
	 * @param mimeType
	 * @param statusCode
	 * @param statusText
	 * @param mode I.e. {@link #HTML_ESCAPED}
	 * @param body
	 */
	public UrlInfo(String url, String urlHash, int wc, String desc, long size,
			String mimeType, int statusCode, String statusText, int mode, String body)
	{
		this.url = url;
		this.urlHash = urlHash;
		this.wc = wc;
		this.desc = desc;
		this.size = size;
		this.mimeType = mimeType;
		this.statusCode = statusCode;
		this.statusText = statusText;
		this.mode = mode;
		
		// Only the two HTML modes fill sentences. For SINGLE_SENTENCES or any other mode it stays
		// null, and body is not read. In these two modes body must not be null, or split throws.
		if(this.mode == HTML_ESCAPED || this.mode == HTML_NORMAL)
		{
			this.sentences = new ArrayList<String>();
			// one sentence a line
			for(String d : body.split("\r?\n"))
				this.sentences.add(d);
		}
	}
	
	/**
	 * Full {@link UrlInfo} constructor
	 * @param url
	 * @param urlHash
	 * @param wc
	 * @param desc
	 * @param size
	 * @param mimeType
	 * @param statusCode
	 * @param statusText
	 * @param mode
	 * @param sentences
	 */
	public UrlInfo(String url, String urlHash, int wc, String desc, long size,
			String mimeType, int statusCode, String statusText, int mode, ArrayList<String> sentences)
	{
		this.url = url;
		this.urlHash = urlHash;
		this.wc = wc;
		this.desc = desc;
		this.size = size;
		this.mimeType = mimeType;
		this.statusCode = statusCode;
		this.statusText = statusText;
		this.mode = mode;
		// The list is kept as passed, not copied, and is not checked against mode.
		this.sentences = sentences;
	}
	
	public String getDescription()
	{
		return this.desc;
	}
	
	public String getMimeType()
	{
		return this.mimeType;
	}
	
	public int getMode()
	{
		return this.mode;
	}
	
	/**
	 * Returns the held list itself, so changes to it show up in this object. It may be null.
	 */
	public ArrayList<String> getSentences()
	{
		return this.sentences;
	}
	
	public long getSize()
	{
		return this.size;
	}
	
	public int getStatusCode()
	{
		return this.statusCode;
	}
	
	public String getStatusText()
	{
		return this.statusText;
	}
	
	public String getURL()
	{
		return this.url;
	}
	
	public String getURLHash()
	{
		return this.urlHash;
	}
	
	public int getWordCount()
	{
		return this.wc;
	}
}

/*
 * Base for runnable download jobs, keeping the URL given at construction for subclasses and
 * getURL.
 */
package com.galdarix.uhome.waterheater.module.functions.service.download;

public abstract class DownloadTask implements Runnable {

	protected String url;
	
	public DownloadTask(String url)
	{
		this.url = url;
	}
	
	public String getURL()
	{
		return url;
	}
	
    public abstract void run();
}

/*
 * Stand-in for the channel statistics and update service, which no registry serves: it keeps each
 * event it is told, in order, and answers update checks with "0" unless an update address is set.
 */
package com.youlongteng.channelstatistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ChannelStatistics {

	private static ChannelStatistics instance;

	private final List<String> events = new ArrayList<String>();
	private String updateUrl = "0";

	public interface Callback {
		void doBack(String result);
	}

	public static ChannelStatistics getInstance() {
		if (instance == null) {
			instance = new ChannelStatistics();
		}
		return instance;
	}

	/** The key is kept as the caller hands it, unread. */
	public void init(Context context, String key, String... values) {
		add("init", values);
	}

	public void launch() {
		add("launch");
	}

	public void login(String... values) {
		add("login", values);
	}

	public void regist(String userId) {
		add("regist", userId);
	}

	public void createRole(String... values) {
		add("createRole", values);
	}

	public void gameUpdate(Callback callback) {
		add("gameUpdate");
		callback.doBack(updateUrl);
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	/** Each event as "name:value,value…", oldest first. */
	public List<String> getEvents() {
		return events;
	}

	private void add(String name, String... values) {
		events.add(name + ":" + String.join(",", values));
	}
}

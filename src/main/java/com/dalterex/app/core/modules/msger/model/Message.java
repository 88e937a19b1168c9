/*
 * Plain record for one stored message, holding its identifiers, category and type codes, text,
 * timestamp, link, read flag and an extra expand string. Every field is public and also has a
 * getter and setter.
 */
package com.dalterex.app.core.modules.msger.model;

public class Message {
	
	/**
	 * Boxed, so it can be null, unlike msgid.
	 */
	public Long id;
	public long msgid;
    public int category;
    public int type;
    public String title;
    public String des;
    public long time;
    public String link;
    public boolean unread;
    public String expand;


    /**
     * Copies every argument into the field of the same meaning; argLink becomes link and cmsgid
     * becomes msgid.
     */
    public Message(final Long id,final long cmsgid, final int category, final int type,
            final String title, final String des,
            final long time, final String argLink, final boolean unread, final String expand) {
        this.id = id;
        this.msgid = cmsgid;
        this.category = category;
        this.type = type;
        this.title = title;
        this.des = des;
        this.time = time;
        this.link = argLink;
        this.unread = unread;
        this.expand = expand;
    }

    public int getCategory() {
        return category;
    }

    public String getDes() {
        return des;
    }

    public String getExpand() {
        return expand;
    }

    public Long getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public long getMsgid() {
        return msgid;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean getUnread() {
        return unread;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    /**
     * A long argument is boxed into id, so this overload can never store null.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
    
    public void setUnread(boolean unread) {
        this.unread = unread;
    }

	/**
	 * Only this overload can clear id to null.
	 */
	public void setId(Long id) {
		this.id = id;
	}

    public Message() {
    }
}

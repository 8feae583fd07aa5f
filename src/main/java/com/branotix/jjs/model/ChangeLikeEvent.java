package com.branotix.jjs.model;

/**
 * This event extends neither BaseModel nor anything Serializable, and its fields are
 * package-private.
 */
public class ChangeLikeEvent {

    int count;
    boolean isLike;
    int position;
    /** The details screen's "from" (from_news for an article); a list applies only the events of its own kind. */
    String from;

    public int getCount() {
        return count;
    }

    public int getPosition() {
        return position;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}

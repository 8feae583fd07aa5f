/*
 * Response model extending HttpResult that holds a single item's content text plus its int id,
 * status, create_time and new_answer.
 */
package com.branotix.jjs.model;

public class HttpAskListModel extends HttpResult {

    private int id;
    private String content;
    private int status;
    /**
     * Stored as an int, so values above 2147483647 cannot be held; nothing here converts it to a
     * date.
     */
    private int create_time;
    private int new_answer;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getNew_answer() {
        return new_answer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setNew_answer(int new_answer) {
        this.new_answer = new_answer;
    }
}

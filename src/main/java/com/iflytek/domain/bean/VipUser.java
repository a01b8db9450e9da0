package com.iflytek.domain.bean;

import java.io.Serializable;

/**
 * The user's VIP membership: when it started and ends, in milliseconds. max_end_at is the latest
 * end over all the memberships the user bought.
 */
public class VipUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String user_id;
    private long start_at;
    private long end_at;
    private long max_end_at;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public long getStart_at() {
        return start_at;
    }

    public void setStart_at(long start_at) {
        this.start_at = start_at;
    }

    public long getEnd_at() {
        return end_at;
    }

    public void setEnd_at(long end_at) {
        this.end_at = end_at;
    }

    public long getMax_end_at() {
        return max_end_at;
    }

    public void setMax_end_at(long max_end_at) {
        this.max_end_at = max_end_at;
    }

    /** The latest end; an answer without max_end_at falls back to end_at. */
    public long getMaxEndAt() {
        return max_end_at > 0 ? max_end_at : end_at;
    }
}

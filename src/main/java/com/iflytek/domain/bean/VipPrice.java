/*
 * Holds one VIP price option as public fields with getters and setters, plus an isChecked flag
 * that starts false. source_amount and real_amount are stored in cents as ints. Their getters
 * return decimal strings in whole units rather than the raw ints, while the setters take cents.
 */
package com.iflytek.domain.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

public class VipPrice implements Serializable
{

	public String id;
	public int vip_time;
	public String vip_desc;
	public int send_time;
	public String send_desc;
	public int sort;
	public long create_at;
	public long update_at;
	public int status_at;
	// amounts are in cents
	public int source_amount;
	public int real_amount;
	public String amount_desc;

	public boolean isChecked = false;

	public long getCreate_at() {
		return create_at;
	}

	public String getReal_amount() {
		// A whole amount drops the decimals, and any other amount keeps two. Example: 2000 gives
		// "20", 1990 gives "19.90" and 5 gives "0.05". The division is done in float, so
		// DecimalFormat rounds the float value.
		DecimalFormat format = (real_amount % 100 == 0) ? new DecimalFormat("0") : new DecimalFormat("0.00");
		return format.format(real_amount / 100.0f);
	}

	public String getSend_desc() {
		return send_desc;
	}

	public int getSend_time() {
		return send_time;
	}

	public int getSort() {
		return sort;
	}

	public String getSource_amount() {
		// Same formatting as getReal_amount, applied to source_amount; 12900 gives "129".
		DecimalFormat format = (source_amount % 100 == 0) ? new DecimalFormat("0") : new DecimalFormat("0.00");
		return format.format(source_amount / 100.0f);
	}

	public int getStatus_at() {
		return status_at;
	}

	public long getUpdate_at() {
		return update_at;
	}

	public String getVip_desc() {
		return vip_desc;
	}

	public int getVip_time() {
		return vip_time;
	}

	public void setCreate_at(long create_at) {
		this.create_at = create_at;
	}

	public void setReal_amount(int real_amount) {
		this.real_amount = real_amount;
	}

	public void setSend_desc(String send_desc) {
		this.send_desc = send_desc;
	}

	public void setSend_time(int send_time) {
		this.send_time = send_time;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSource_amount(int source_amount) {
		this.source_amount = source_amount;
	}

	public void setStatus_at(int status_at) {
		this.status_at = status_at;
	}

	public void setUpdate_at(long update_at) {
		this.update_at = update_at;
	}

	public void setVip_desc(String vip_desc) {
		this.vip_desc = vip_desc;
	}

	public void setVip_time(int vip_time) {
		this.vip_time = vip_time;
	}

	@Override
	public String toString() {
		return "VipPrice{" +
				"id='" + id + '\'' +
				", vip_time=" + vip_time +
				", vip_desc='" + vip_desc + '\'' +
				", send_time=" + send_time +
				", send_desc='" + send_desc + '\'' +
				", source_amount=" + source_amount +
				", real_amount=" + real_amount +
				", sort=" + sort +
				", create_at=" + create_at +
				", update_at=" + update_at +
				", status_at=" + status_at +
				", amount_desc='" + amount_desc + '\'' +
				", isChecked=" + isChecked +
				'}';
	}
}

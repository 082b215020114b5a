/*
 * The signed-in user's profile and login data, mapped for both ORMs. Every field except id and pwd
 * has both a getter and a setter. pwd can be set but not read back through this class, though it
 * is still a column. Beside the table name, only xUtils 3 annotations name the columns.
 */
package com.gallavio.lubunu.bean;

import org.xutils.db.annotation.Column;

/**
 * 登录的用户（/user/getinfo 的 data，再补上 userCode、account、pwd）。bll/（xUtils 2）与 db/（xUtils 3）
 * 共用表 t_user，表中只留一行。
 */
@org.xutils.db.annotation.Table(name = "t_user")
@com.lidroid.xutils.db.annotation.Table(name = "t_user")
public class User {

	/**
	 * Generated on insert; the single-row rule depends on callers clearing the table, since
	 * nothing here limits how many rows it holds.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "userCode")
	private String userCode;
	@Column(name = "nickname")
	private String nickname;
	@Column(name = "imgurl")
	private String imgurl;
	/** 登录用的手机号 */
	@Column(name = "account")
	private String account;
	@Column(name = "pwd")
	private String pwd;
	/** "男" / "女" */
	@Column(name = "sex")
	private String sex;
	/**
	 * Plate, licence and engine numbers are plain strings with no format check in this class.
	 */
	@Column(name = "platenum")
	private String platenum;
	@Column(name = "drivinglicence")
	private String drivinglicence;
	@Column(name = "machinenum")
	private String machinenum;

	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPlatenum() {
		return platenum;
	}
	public void setPlatenum(String platenum) {
		this.platenum = platenum;
	}
	public String getDrivinglicence() {
		return drivinglicence;
	}
	public void setDrivinglicence(String drivinglicence) {
		this.drivinglicence = drivinglicence;
	}
	public String getMachinenum() {
		return machinenum;
	}
	public void setMachinenum(String machinenum) {
		this.machinenum = machinenum;
	}
}

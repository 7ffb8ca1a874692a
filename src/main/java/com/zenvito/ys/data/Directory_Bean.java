/*
 * Plain mutable holder for one directory entry: cid identifies the entry and pid holds the cid of
 * the entry above it, which is how the parent link is expressed.
 */
package com.zenvito.ys.data;

/**
 * 目录条目：本级ID、上级ID、名称和版本号
 */
public class Directory_Bean {

	private int cid; // 本级ID
	private int pid; // 上级ID
	private String name; // 名称
	private String vno; // 版本号

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVno(String vno) {
		this.vno = vno;
	}
}

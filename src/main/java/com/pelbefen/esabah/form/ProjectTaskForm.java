/*
 * Holds four boxed values for one task of a project, each null until its setter runs; every getter
 * returns its field as it stands.
 */
package com.pelbefen.esabah.form;

/**
 * Plain bean for one task of a project; setters store arguments unchecked.
 */
public class ProjectTaskForm {
	private Long id;
	private String taskName;
	/**
	 * Both worker counts are Integer, so unboxing one that was never set into an int throws
	 * NullPointerException.
	 */
	private Integer totalWorker;
	private Integer totalWorkerNow;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public Integer getTotalWorker() {
		return totalWorker;
	}
	public void setTotalWorker(Integer totalWorker) {
		this.totalWorker = totalWorker;
	}
	public Integer getTotalWorkerNow() {
		return totalWorkerNow;
	}
	public void setTotalWorkerNow(Integer totalWorkerNow) {
		this.totalWorkerNow = totalWorkerNow;
	}
	
}

package com.pelbefen.esabah.form;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain bean for a project and its tasks; the task list starts empty and is never null.
 */
public class ProjectForm {
	private Long id;
	private String projectName;
	private List<ProjectTaskForm> tasks = new ArrayList<ProjectTaskForm>();
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public List<ProjectTaskForm> getTasks() {
		return tasks;
	}
	
}

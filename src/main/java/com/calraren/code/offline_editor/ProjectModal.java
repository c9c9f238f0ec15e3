/*
 * Holds one project's id, title, description, code and language, all set once by the constructor
 * and read back through getters.
 */
package com.calraren.code.offline_editor;

/**
 * One row of user_projects, as DBHandler.readProjects hands it back.
 */
public class ProjectModal {
    /**
     * This is the row key. The tests pass String.valueOf(getId()) as the "project_id" extra and to
     * DBHandler.getProjectCode.
     */
    private int id;
    private String projectTitle;
    private String projectDescription;
    private String projectCode;
    private String projectLanguage;

    public ProjectModal(int id, String projectTitle, String projectDescription, String projectCode, String projectLanguage) {
        this.id = id;
        this.projectTitle = projectTitle;
        this.projectDescription = projectDescription;
        this.projectCode = projectCode;
        this.projectLanguage = projectLanguage;
    }

    public int getId() {
        return id;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public String getProjectLanguage() {
        return projectLanguage;
    }
}

/*
 * Pairs a project name with begin and end time lists that writeProgramTime joins by index; the
 * getters return the lists themselves, so callers add times in place.
 */
package unnamed;

import java.util.ArrayList;

public class ProjectTime {
	
	private String projectName;
	private ArrayList<String> beginTimes = new ArrayList<String>();
	private ArrayList<String> endTimes = new ArrayList<String>();
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public ArrayList<String> getBeginTimes() {
		return beginTimes;
	}
	public ArrayList<String> getEndTimes() {
		return endTimes;
	}
	
}

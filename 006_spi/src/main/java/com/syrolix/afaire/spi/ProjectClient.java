package com.syrolix.afaire.spi;

import com.syrolix.afaire.datamodel.v1.objects.Project;

/**
 * Interface that any component that wants to be provided with the loaded projects must implement
 * (look at AfairePluginContext.registerProjectClient).
 * 
 */
public interface ProjectClient {
	
	/**
	 * Trigger notification of the Afaire application and provide the 
	 * currently loaded project to the client
	 * @param projects the currently loaded project
	 */
	public void setProjects(Project[] projects);

}

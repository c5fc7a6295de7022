package com.syrolix.afaire.spi.func;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Task;

import java.util.List;

/**
 * Allows to collaboratively enter information/feebdack on the same project (basically on tasks)
 */
public interface Collaboration {

	/**
	 * Feedback can be requested either for a list of tasks or from one human resource.
	 */
	public void requestFeedback(List<Task> tasks);
	
	public void requestFeedback(HumanResource hr);
	
	public List<Task> browseFeedback();
	
	public void applyFeedback(List<Task> tasks);
		
}

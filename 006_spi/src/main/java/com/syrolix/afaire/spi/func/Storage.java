package com.syrolix.afaire.spi.func;

import com.syrolix.afaire.datamodel.v1.objects.Project;

import java.util.List;

/**
 * Stores and retrieves projects from specific sources
 * 
 */
public interface Storage {
	
	/**
	 * callback mechanism in order to abstract 
	 * lock management retrieval
	 *
	 */
	public interface LockManagerPeer {

		/**
		 * @param user
		 */
		public void notifyLocked(String user);

		/**
		 * @param message
		 */
		public void notifyRequest(String requester, String lockId, String message);

		/**
		 * @param accepted
		 */
		public void requestAnswered(String requestId, boolean accepted, String message);
	}
	
	/**
	 * Identifies the user while proceeding access methods
	 * @param user
	 */
	public void login(String user, String password);
	
	/**
	 * Takes the same user and password pair as login.
	 */
	public void logout(String user, String password);
	
	public boolean isExclsive();
		
	/**
	 * Allows to browse the root files
	 */
	public String browse();
	
	/**
	 * Allows to retrieve the recently opened files
	 */
	public List<String> getRecent(); 
	
	/**
	 * Clears the recently opened files list
	 */
	public void clearRecent();
       
    public void save (Project p);
    
    public Project load (String xPath);
    
    /**
     * Lock handling works together: whoLocks names the holder, another user asks with
     * requestRelease, the holder replies through answerRequest, and registered LockManagerPeer
     * objects are notified.
     */
    public void lock();
    
    public void release();
    
    public String whoLocks();
    
    /**
     * answers a request about lock release (determines if it is accepted or not)
     * @param accepted
     */
    public void answerRequest(boolean accepted, String requestId, String answerMessage);
    
    /**
     * requests release from another user
     */
    public void requestRelease(String message);
    
    /**
     * registers a lock management peer
     * @param peer
     */
    public void registerLockManagerPeer(LockManagerPeer peer);
}

/*
 * Keeps a single project Persister for the whole process. initialize must run exactly once before
 * any getInstance call, and calling them out of that order throws IllegalStateException. Both
 * static methods synchronize on the class, so all threads see the same instance and its persister.
 */
package com.syrolix.afaire.datamodelimpl.v1.persistence;

import com.syrolix.afaire.datamodelimpl.v1.objects.ProjectPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.TaskPersistent;

public class PersisterFactory {

    // ==================      singleton pattern    ============================
    private static PersisterFactory ourInstance;

    public static synchronized PersisterFactory getInstance() {
        // Fails fast when setup has not run yet, instead of handing out a null factory.
        if(ourInstance==null)
            throw new IllegalStateException("not initialized");
        return ourInstance;
    }

    public static synchronized void initialize(Persister<ProjectPersistent, TaskPersistent> projectPersister) {
        // A second initialize throws rather than replacing the persister that earlier callers
        // already hold.
        if(ourInstance!=null)
            throw new IllegalStateException("already initialized");
        ourInstance = new PersisterFactory(projectPersister);
    }

    // ==================    fields and logic    =================================

    private Persister<ProjectPersistent, TaskPersistent> projectPersister;

    private PersisterFactory(Persister<ProjectPersistent, TaskPersistent> projectPersister) {
        this.projectPersister = projectPersister;
    }

    public Persister<ProjectPersistent, TaskPersistent> getProjectPersister() {
        return projectPersister;
    }
}

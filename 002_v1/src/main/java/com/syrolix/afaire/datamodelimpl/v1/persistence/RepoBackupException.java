/*
 * A checked exception whose four constructors pass an optional message and cause straight to
 * Exception, so callers must catch it or declare it.
 */
package com.syrolix.afaire.datamodelimpl.v1.persistence;

public class RepoBackupException extends Exception {

    public RepoBackupException() {
    }

    public RepoBackupException(String s) {
        super(s);
    }

    public RepoBackupException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public RepoBackupException(Throwable throwable) {
        super(throwable);
    }
}

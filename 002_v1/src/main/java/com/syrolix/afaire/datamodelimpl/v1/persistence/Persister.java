package com.syrolix.afaire.datamodelimpl.v1.persistence;

import com.syrolix.afaire.datamodel.v1.services.UnableToCreateException;
import com.syrolix.afaire.datamodel.v1.services.UnableToDeleteException;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadException;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateException;
import com.syrolix.afaire.datamodelimpl.v1.objects.PersistentObject;
import com.syrolix.afaire.datamodelimpl.v1.objects.ProjectPersistent;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Contract for storing one kind of PersistentObject; DataType fixes what create, update, import,
 * export and readAll handle; SubDataType names the objects it holds beneath them (tasks).
 */
public interface Persister<DataType extends PersistentObject, SubDataType extends PersistentObject> {

    /**
     * @return the repo url (if applicable like with a local repo);
     */
    public String getURL();

    /**
     * saves and synchronizes the repo
     *
     * according to implementation synchronizes the repository with the backup
     */
    public void save() throws IOException;

    /**
     * saves the selected bundle as a template to the designated file.
     * @param file
     */
    public void saveAsTemplate(File file) throws IOException;

    /**
     * loads the file into a temporary backup, backs up or creates the backup
     * @param afaireBackup
     */
    public void loadBundle(File afaireBackup) throws IOException;

    /**
     * clean up init a new backup, specified by a file
     * @param afaireBackup
     */
    public void newBundle(File afaireBackup);

    /**
     * imports a project or subproject
     *
     * @param inputFile
     * @return
     * @throws UnableToCreateException
     */
    public DataType importProject(File inputFile) throws UnableToCreateException;

    /**
     * export the selected dataobjects to the file
     *
     * @param dataobject
     * @param outputFile
     */
    public void exportProject(DataType dataobject, File outputFile) throws UnableToReadException;


    /**
     * Takes and returns a DataType; callers receive the persisted object through the return value.
     */
    public DataType create(DataType dataobject) throws UnableToCreateException;

    /**
     * ReturnedType is inferred at each call site, so read may return any PersistentObject subtype,
     * not only DataType.
     */
    public <ReturnedType extends PersistentObject> ReturnedType read(String id) throws UnableToReadException;

    /**
     * read for update
     * @param id
     * @param <ReturnedType>
     * @return
     * @throws UnableToReadException
     */
    public <ReturnedType extends PersistentObject> ReturnedType readForUpdate(String id) throws UnableToReadException;

    public DataType update(DataType dataobject) throws UnableToUpdateException;


    /**
     * Deletion goes by id alone, while create and update take the whole object.
     */
    public void delete(final String id) throws UnableToDeleteException;

    public List<DataType> readAll() throws UnableToReadException;

    /**
     * Typed as ProjectPersistent whatever DataType is.
     */
    public ProjectPersistent getMainProject();

    public void setFile(File dir);

    public void dumpAll();
}

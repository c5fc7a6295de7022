package com.syrolix.afaire.datamodelimpl.xml.persistence;

import com.syrolix.afaire.datamodel.v1.services.UnableToCreateException;
import com.syrolix.afaire.datamodel.v1.services.UnableToDeleteException;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadException;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateException;
import com.syrolix.afaire.datamodelimpl.v1.objects.PersistentObject;
import com.syrolix.afaire.datamodelimpl.v1.objects.ProjectPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.TaskPersistent;
import com.syrolix.afaire.datamodelimpl.v1.persistence.Persister;
import com.syrolix.afaire.datamodelimpl.v1.persistence.RepoBackupException;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A generic XML file persister.
 * It uses XStream to handle data marshaling.
 * You do have to instruct XStream on how to treat your data.
 * 
 * @param <PersistentDataType> The persistent data type this persister supports.
 */
abstract class AbstractXMLFilePersister<PersistentDataType extends PersistentObject> implements Persister<PersistentDataType, TaskPersistent>
{
	/**
	 * The tag name for the root element in the xml tree.
	 */
	private String rootTagName;
	
	/**
	 * The tag name for the objects list tag.
	 */
	private String listTagName;
	
	/**
	 * The object that is marshalled.
	 */
	private DataHolder<PersistentDataType> dataHolder;
	
	/**
	 * The marshaler.
	 */
	private XStream xStream;
	
	/**
	 * The file where the xml is read from and saved into.
	 */
	private File file;
	
	/**
	 * The index by key.
	 */
	private Map<String, PersistentObject> pkIndex;
	
	/**
	 * Creates a new instance. It is only visible from subclasses.
	 * @throws RepoBackupException A {@link RepoBackupException} is thrown if an error occurs while creating the repository backup.
	 */
	protected AbstractXMLFilePersister() throws RepoBackupException
	{
	}

	/* (non-Javadoc)
	 * @see com.syrolix.afaire.datamodelimpl.v1.persistence.Persister#loadBundle(java.io.File)
	 */
	public void loadBundle(File parentDir) throws IOException
	{
		// The given path is read and written as the repository file itself, not as a directory.
		this.file = parentDir;
		// gather names
		rootTagName = getRootTagName();
		listTagName = getListTagName();
		
		// init pkIndex
		pkIndex = new HashMap<String, PersistentObject>();
		
		// init XStream
		xStream = new XStream();
		// Types are restricted before the subclass mapping and before anything is read.
		restrictTypes(xStream);
		// Only loadBundle turns on annotation detection; newBundle does not.
		xStream.autodetectAnnotations(true);
		// The file's root element must carry this name to be read as a DataHolder, and its list
		// element must carry the list tag name.
		xStream.alias(rootTagName, DataHolder.class);
		xStream.aliasField(listTagName, DataHolder.class, "objects");
		
		// configure XStream
		configureXStream(xStream);
		
		// read objects
		load();
		
		// load has already indexed the top-level objects, so this pass adds their sub-objects.
		// registerObject skips keys that are already present, so no entry is replaced. A null key
		// anywhere in the tree aborts with IllegalStateException.
		registerAllObjects(dataHolder.objects);
	}

	/* (non-Javadoc)
	 * @see com.syrolix.afaire.datamodelimpl.v1.persistence.Persister#newBundle(java.io.File)
	 */
	public void newBundle(File parentDir)
	{
		this.file = parentDir;
		// gather names
		rootTagName = getRootTagName();
		listTagName = getListTagName();
		
		// init pkIndex
		pkIndex = new HashMap<String, PersistentObject>();
		
		// init XStream
		xStream = new XStream();
		restrictTypes(xStream);
		xStream.alias(rootTagName, DataHolder.class);
		xStream.aliasField(listTagName, DataHolder.class, "objects");
		
		// configure XStream
		configureXStream(xStream);
		
		// read objects
		try
		{
			// Only an IOException, such as a missing file, leads to a fresh empty repository.
			// XStream parse failures are unchecked and reach the caller.
			load();
			registerAllObjects(dataHolder.objects);
		} catch (IOException e)
		{
			initRepo();
		}
	}

	/* (non-Javadoc)
	 * @see com.syrolix.afaire.datamodelimpl.v1.persistence.Persister#getMainProject()
	 */
	public ProjectPersistent getMainProject()
	{
		// The first list entry is taken as the main project. An empty list, as after initRepo or
		// dumpAll, makes get(0) throw IndexOutOfBoundsException.
		if (dataHolder == null)
			return null;
		else
			return (ProjectPersistent) dataHolder.objects.get(0);
	}
	
	/**
	 * Limits the types the marshaler will instantiate to the standard ones and the application's own.
	 * @param xStream The marshaler to configure.
	 */
	private static void restrictTypes(XStream xStream)
	{
		// The defaults come first, and the wildcard then adds the application's classes; "**" also
		// matches subpackages.
		XStream.setupDefaultSecurity(xStream);
		xStream.allowTypesByWildcard(new String[] { "com.syrolix.afaire.**" });
	}
	
	/**
	 * Adds all objects to the index.
	 * @param objects The object to add.
	 */
	protected void registerAllObjects(List<PersistentDataType> objects)
	{
		for (PersistentObject obj : objects)
			registerObject(obj);
	}
	
	/**
	 * Creatyes the repo file from scratch.
	 */
	private void initRepo()
	{
		dataHolder = new DataHolder<PersistentDataType>();
		dataHolder.objects = new ArrayList<PersistentDataType>();
		try
		{
			// A failed write is ignored, so the persister carries on with the empty in-memory
			// data. The file is written by the next save that succeeds.
			save();
		} catch (IOException e)
		{
			// nothing to do
		}
	}
	
	/**
	 * @return The xml marshaler.
	 */
	public XStream getXStream()
	{
		return xStream;
	}
	
	/**
	 * @return The initial data list to populate the persister.
	 */
	protected abstract List<PersistentDataType> getObjects();
	
	/**
	 * @return The name of the repository index file.
	 */
	protected abstract String getFileName();
	
	/**
	 * @return The root tag name of the generated xml file.
	 */
	protected abstract String getRootTagName();
	
	/**
	 * @return The name of the list tag name.
	 */
	protected abstract String getListTagName();
	
	/**
	 * Configures the xml marshaler.
	 * @param xStream The marshaler to configure.
	 */
	protected abstract void configureXStream(XStream xStream);

	/* (non-Javadoc)
	 * @see com.syrolix.afaire.datamodelimpl.v1.persistence.Persister#create(com.syrolix.afaire.datamodelimpl.v1.objects.PersistentObject)
	 */
	public PersistentDataType create(PersistentDataType model) throws UnableToCreateException
	{
		// get the primary key
		String pk = model.getPk();
		if (pk == null)
			throw new IllegalArgumentException(this.getClass().getName() + ".create: model.getPk() must not be null");
		
		// see if we have already an object with this pk
		if (pkIndex.containsKey(pk))
			throw new UnableToCreateException(this.getClass().getName() + ".create: an object with this primary key already exists: " + pk);
		
		// add object
		dataHolder.objects.add(model);
		// The object enters the list and the index before saving. If save fails it stays in both,
		// and the exception carries it.
		pkIndex.put(pk, model);
		try
		{
			save();
			// The top-level key is already indexed here, so this call only adds the sub-objects.
			registerObject(model);
			return model;
		}
		catch (IOException e)
		{
			throw new UnableToCreateException(e, model);
		}
	}

	/* (non-Javadoc)
	 * @see com.syrolix.afaire.datamodelimpl.v1.persistence.Persister#read(java.lang.String)
	 */
	@SuppressWarnings("unchecked")
	public <ReturnedType extends PersistentObject> ReturnedType read(String pk) throws UnableToReadException
	{
		if (pk == null)
			throw new IllegalArgumentException(this.getClass().getName() + ".read: pk must not be null");
		
		PersistentObject obj = pkIndex.get(pk);
		if (obj == null)
			throw new UnableToReadException(this.getClass().getName() + ".read: unable to find object with pk: " + pk);
		else
		{
			// This is an unchecked cast, so a wrong ReturnedType fails with ClassCastException at
			// the caller.
			return (ReturnedType)obj;	
		}
	}	

	/* (non-Javadoc)
	 * @see com.syrolix.afaire.datamodelimpl.v1.persistence.Persister#readForUpdate(java.lang.String)
	 */
	public <ReturnedType extends PersistentObject> ReturnedType readForUpdate(String pk) throws UnableToReadException
	{
		// Returns the same indexed instance as read, with no copy and no lock.
		return read(pk);
	}	
	
	/* (non-Javadoc)
	 * @see com.syrolix.afaire.datamodelimpl.v1.persistence.Persister#update(com.syrolix.afaire.datamodelimpl.v1.objects.PersistentObject)
	 */
	@SuppressWarnings("unchecked")
	public PersistentDataType update(PersistentDataType model) throws UnableToUpdateException
	{
		// try to read the previous object
		String pk = model.getPk();
		if (pk == null)
			throw new IllegalArgumentException(this.getClass().getName() + ".update - model.getPk() must not be null");
			
		try
		{
			PersistentObject oldVersion = read(pk);
			// The indexed instance is changed in place and returned, and the model passed in is
			// not stored. Its sub-objects are indexed after the save, but keys already present
			// keep their existing instance.
			oldVersion.updateFrom(model);
			save();
			// register the object
			List<PersistentObject> objects = (List<PersistentObject>)(List)model.getSubObjects();
			for (PersistentObject o : objects)
				registerObject(o);
			return (PersistentDataType)oldVersion;
		} catch (UnableToReadException e)
		{
			throw new UnableToUpdateException(e, model);
		} catch (IOException e)
		{
			throw new UnableToUpdateException(e, model);
		}
	}

	/* (non-Javadoc)
	 * @see com.syrolix.afaire.datamodelimpl.v1.persistence.Persister#delete(java.lang.String)
	 */
	@SuppressWarnings("unchecked")
	public void delete(String pk) throws UnableToDeleteException
	{
		if (pk == null)
			throw new IllegalArgumentException(this.getClass().getName() + ".delete - model.getPk() must not be null");
		
		// The key leaves the index before the walk, so removing it again inside the loop has no
		// effect. Every key reachable through getSubObjects is removed as well.
		PersistentObject objToDelete = unregisterObject( pk);
		// remove from the index
		List<PersistentObject> work = new ArrayList<PersistentObject>();
		if (objToDelete != null)
			work.add(objToDelete);
		while (work.size() > 0)
		{
			PersistentObject p = work.remove(0);
			unregisterObject(p.getPk());
			work.addAll((List<PersistentObject>)(List)p.getSubObjects());
		}
		
		if (objToDelete == null)
			throw new UnableToDeleteException(this.getClass().getName() + ".delete: unable to delete object with pk: " + pk);
		else
		{
			dataHolder.objects.remove(objToDelete);
			try
			{
				save();
			} catch (IOException e)
			{
				throw new UnableToDeleteException(this.getClass().getName() + ".delete: unable to delete object with pk: " + pk,  e, objToDelete);
			}
		}

	}

	/* (non-Javadoc)
	 * @see com.syrolix.afaire.datamodelimpl.v1.persistence.Persister#readAll()
	 */
	public List<PersistentDataType> readAll() throws UnableToReadException
	{
		// This is the live list that save writes, not a copy.
		return dataHolder.objects;
	}

	/**
	 * Reads the file and fill in the internal data structure.
	 * @throws IOException An {@link IOException} is thrown if the internal data structure can not be initialized.
	 */
	@SuppressWarnings("unchecked")
	private void load() throws IOException
	{
		FileReader reader = new FileReader(file);
		try
		{
			// read the persistent objects from the xml stream
			dataHolder = (DataHolder<PersistentDataType>)xStream.fromXML(reader);
		} finally
		{
			reader.close();
		}
		// A file without a list element leaves the field null, so it is replaced to let later adds
		// work. Top-level entries are then indexed, and for a shared key the later entry wins.
		if (dataHolder.objects == null)
			dataHolder.objects = new ArrayList<PersistentDataType>();		
		
		// populate pkIndex
		for (PersistentObject o : dataHolder.objects)
			pkIndex.put(o.getPk(), o);
	}

	/* (non-Javadoc)
	 * @see com.syrolix.afaire.datamodelimpl.v1.persistence.Persister#save()
	 */
	public void save() throws IOException
	{
		saveToFile(file);
	}
	
	/**
	 * Saves the objects to the specified file.
	 * @param file The file to write to.
	 * @throws IOException An {@link IOException} is thrown if an error occurs while saving.
	 */
	private void saveToFile(File file) throws IOException
	{
		// The whole file is rewritten on every save, in the platform default encoding.
		FileWriter writer = new FileWriter(file);
		try
		{
			xStream.toXML(dataHolder, writer);
		} finally
		{
			writer.close();
		}
	}

	
	/* (non-Javadoc)
	 * @see com.syrolix.afaire.datamodelimpl.v1.persistence.Persister#saveAsTemplate(java.io.File)
	 */
	@SuppressWarnings("unchecked")
	public void saveAsTemplate(File file) throws IOException
	{
		List tasks = new ArrayList(getMainProject().getTasks());
		getMainProject().getTasks().clear();
		try
		{
			saveToFile( file);
		} finally
		{
			getMainProject().getTasks().addAll(tasks);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.syrolix.afaire.datamodelimpl.v1.persistence.Persister#setFile(java.io.File)
	 */
	public void setFile(File file) 
	{
		// Only changes where later saves go; nothing is reloaded.
		this.file = file;
	}
	
	/* (non-Javadoc)
	 * @see com.syrolix.afaire.datamodelimpl.v1.persistence.Persister#dumpAll()
	 */
	public void dumpAll()
	{
		// Only the list is cleared; the index keeps its entries, so read still finds them.
		dataHolder.objects.clear();
	}
	
	/**
	 * @return The URL of the repository file in external form.
	 */
	public String getURL()
	{
		try
		{
			return file.toURL().toExternalForm();
		} catch (MalformedURLException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Adds the specified object to the index.
	 * @param model The object to add.
	 */
	@SuppressWarnings("unchecked")
	protected void registerObject(PersistentObject model)
	{
		// get the primary key
		String pk = model.getPk();
		// A null key throws here, and objects visited earlier stay indexed. An existing key keeps
		// its first instance, but the recursion still descends.
		if (pk == null)
			throw new IllegalStateException();
			
		// register the object
		if (!pkIndex.containsKey(pk))
			pkIndex.put(pk, model);
		
		// add sub objects
		List<PersistentObject> objects = (List<PersistentObject>)(List)model.getSubObjects();
		// getSubObjects must not form a cycle, or this recursion never ends.
		for (PersistentObject o : objects)
			registerObject(o);
	}
	
	/**
	 * Removes the specified object from the index.
	 * @param model The object to remove.
	 * @return The removed object.
	 */
	protected PersistentObject unregisterObject(PersistentObject model)
	{
		// Only this object's key is removed, not the keys of its sub-objects.
		return pkIndex.remove(model.getPk());
	}
	
	/**
	 * Removes the specified object from the index.
	 * @param pk The primary key of the object to remove.
	 * @return The removed object.
	 */
	protected PersistentObject unregisterObject(String pk)
	{
		return pkIndex.remove(pk);
	}

}

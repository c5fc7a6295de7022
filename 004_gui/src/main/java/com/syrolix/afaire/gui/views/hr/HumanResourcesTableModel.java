package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Model for managing the list of humanResources.
 */
public class HumanResourcesTableModel extends ObjectTableModel<HumanResource>
{
    /**
     * Single instance of model.
     */
    private static final HumanResourcesTableModel INSTANCE = new HumanResourcesTableModel();

        
    /**
     * The project to set the HR for
     */
    private Project project;

    /**
     * Retrieve single instance of model.
     * 
     * @return the instance
     */
    public static HumanResourcesTableModel getInstance()
    {
        // Created eagerly. HumanResourcesTable passes it to its superclass constructor.
        return INSTANCE;
    }

    /**
     * Initialize.
     */
    private HumanResourcesTableModel()
    {
        super ( HumanResource.class );
    }

    /**
     * Lists nothing until a project is set.
     */
    public List<HumanResource> fetchContent()
    {
        if(project == null)
            return Collections.emptyList();
        return ProjectTaskManagementServiceImpl.getInstance().findHumanResources(project);
    }
    
    /**
     * Set the project to set the HR into.
     * 
     * @param project the project
     */
    public void setProject(Project project)
    {
        // The project is stored before the refresh, so the reload reads the new project.
        this.project = project;
        refresh(null, true);
    }
    
    /*
     * (non-Javadoc)
     * @see
     * com.syrolix.uitools.tables.ObjectTableModel#isValidValue(java.lang
     * .Object, java.lang.Object, int)
     */
    @Override
    protected boolean isValidValue(HumanResource t, Object value, int columnNdx)
    {
        // column 2 holds the nick name
        if(columnNdx==2)
        {
            // A nick name that is null or only whitespace is refused: an error dialog is shown and
            // false is returned.
            String name = (String) value;
            if(name == null || name.trim().length() == 0)
            {
                JOptionPane.showMessageDialog(MainFrame.getInstance(), "Please specify a nick name", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }
    

    /*
     * (non-Javadoc)
     * @see
     * com.syrolix.uitools.tables.ObjectTableModel#updateBackendData(java
     * .lang.Object, int)
     */
    @Override
    protected boolean updateBackendData(HumanResource t, int columnNdx)
    {
        // get the backend node to be updated
        Project p = SelectionManager.getCurrentProjectSelection();
        // The change is copied onto the stored resource, looked up by pk in the currently selected
        // project. A column index outside 0-3 copies nothing but the resource is still saved.
        HumanResource target = ProjectTaskManagementServiceImpl.getInstance().readHumanResource(p, t.getPk());
        switch(columnNdx)
        {
        case 0:
            target.setFirstName(t.getFirstName());
            break;
        case 1:
                target.setLastName(t.getLastName());
                break;
        case 2:
            target.setNickName(t.getNickName());
            break;
        case 3:
                target.setAvailability(t.getAvailability());
                break;
        default:
            break;
        }
        ProjectTaskManagementServiceImpl.getInstance().updateHumanResource(p, target);
        // refresh model
        refreshLater(target, false);
        return false;
    }
}

/*
 * Client-side holder shared by the data service and the edit dialog. It keeps the known
 * applications sorted by code and carries the options for creating a new one: the application to
 * copy from and an import file name. Setting or adding applications re-sorts the list, while
 * removal by id keeps the existing order.
 */
package com.landetia.platform.webui.admin.ui.user.client.applications;

import com.landetia.platform.auth.usermgmt.api.resource.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ApplicationData {
    private List<Application> applicationList = new ArrayList<Application>();
    private boolean createNew;
    private Application copyFromApplication;
    private String importFile;

    public List<Application> getApplicationList() {
        return applicationList;
    }

    public void setApplicationList(List<Application> applicationList) {
        // The given list itself is stored and sorted in place, so the caller's list is reordered
        // too.
        this.applicationList = applicationList;
        sortApplicationList();
    }

    public void addApplication(Application application) {
        applicationList.add(application);
        sortApplicationList();
    }

    private void sortApplicationList() {
        Collections.sort(applicationList, new Comparator<Application>() {
            @Override
            public int compare(Application s1, Application s2) {
                // Orders codes with String.compareTo, which is case-sensitive, so for example
                // "Zeta" sorts before "alpha".
                return s1.getCode().compareTo(s2.getCode());
            }
        });
    }

    public void removeApplication(Application application) {
        Iterator<Application> it = applicationList.iterator();
        while (it.hasNext()) {
            // Matches by id rather than by object identity, and removes every entry that shares
            // that id.
            if (it.next().getId().equals(application.getId())) {
                it.remove();
            }
        }
    }

    public boolean isCreateNew() {
        return createNew;
    }

    public void setCreateNew(boolean createNew) {
        this.createNew = createNew;
    }

    public String getCopyFromApplicationCode() {
        // Null when no copy source was chosen.
        return copyFromApplication != null ? copyFromApplication.getCode() : null;
    }

    public void setCopyFromApplication(Application copyFromApplication) {
        this.copyFromApplication = copyFromApplication;
    }

    public String getImportFile() {
        return importFile;
    }

    public void setImportFile(String importFile) {
        this.importFile = importFile;
    }
}

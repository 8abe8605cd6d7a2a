/*
 * Wraps one organization membership as a table row whose column list holds, in order, the
 * selection flag, the organization code, the sorted comma-joined role codes and the rank. The
 * constructor records the starting role codes and rank so isModified can compare later edits
 * against them. setRoleCodes and setRank write to both the membership and the column list, so the
 * two stay in step. Ticking the checkbox updates column 0 and asks the owning list panel to
 * revalidate.
 */
package com.landetia.platform.webui.admin.ui.user.client.users.userorganization;

import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.wx.table.client.data.RowData;
import com.landetia.wx.table.client.data.Selectable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Object that is used for each organization membership row data.
 */
public class OrganizationMembershipRowData extends RowData<OrganizationMembership> implements Selectable {
    public static final int DEFAULT_RANK = 1;
    private boolean selected;

    private boolean isNew;

    private boolean valid;

    private OrganizationMembershipListPanel organizationMembershipListPanel;
    private String invalidRank;
    private boolean rankValid;
    private List<String> originalRoleCodeList;
    private Integer originalRank;

    /**
     * Simple constructor.
     * 
     * @param subject
     *            Organization membership.
     * @param selected
     *            Is the row selected.
     * @param organizationMembershipListPanel
     *            Organization membership panel.
     */
    public OrganizationMembershipRowData(
            final OrganizationMembership subject,
            final boolean selected,
            final OrganizationMembershipListPanel organizationMembershipListPanel) {
        super();
        this.subject = subject;
        this.selected = selected;
        // A row that starts unselected is flagged as new, and one that starts selected is treated
        // as an existing membership.
        this.isNew = !selected;
        // The row starts valid only when the membership has at least one role code.
        this.valid = !subject.getRoleCodes().isEmpty();
        this.rankValid = true;
        this.organizationMembershipListPanel = organizationMembershipListPanel;
        // Must run after selected is assigned, because column 0 takes that field, and before
        // originalRank is read, because getCurrentRank reads column 3 filled here.
        setColumnObjectList(subject);
        // Holds the role code list the membership returned at construction, which isModified
        // compares with whatever the membership holds later.
        originalRoleCodeList = subject.getRoleCodes();
        originalRank = getCurrentRank();
    }

    /**
     * Because column 3 is filled with DEFAULT_RANK when the membership has no rank, a membership
     * with a null rank reports 1 here.
     */
    private Integer getCurrentRank() {
        // column 3 holds the rank
        return (Integer) getColumnObject(3);
    }

    @Override
    protected void setColumnObjectList(final OrganizationMembership organizationMembership) {
        columnObjectList.add(selected);
        columnObjectList.add(organizationMembership.getOrganizationCode());
        columnObjectList.add(getRoles(organizationMembership.getRoleCodes()));
        // The fallback keeps column 3 non-null, so originalRank is never null and isModified can
        // call equals on it.
        columnObjectList.add(organizationMembership.getRank() != null ? organizationMembership.getRank() : DEFAULT_RANK);
    }

    /**
     * Copies the codes into a new list before sorting, so the membership's own collection is not
     * reordered. For example, ["b", "a"] becomes "a, b", and an empty collection gives "".
     */
    private String getRoles(final Collection<String> roleCodes) {
        List<String> roleList = new ArrayList<String>(roleCodes);
        Collections.sort(roleList);
        StringBuilder sb = new StringBuilder();

        Iterator<String> roleIterator = roleList.iterator();
        while (roleIterator.hasNext()) {
            sb.append(roleIterator.next());
            if (roleIterator.hasNext()) {
                sb.append(", ");
            }
        }

        return sb.length() > 0 ? sb.toString() : "";
    }

    @Override
    public void updateEditableBoolean(final int col, final Boolean value) {
        // The column index is ignored, and any editable boolean change becomes the selection. The
        // panel then revalidates so its state follows the new selection.
        setSelected(value);
        organizationMembershipListPanel.validate();
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void setSelected(final boolean selected) {
        this.selected = selected;
        // Removing and then inserting at index 0 replaces the flag without shifting the other
        // columns.
        columnObjectList.remove(0);
        columnObjectList.add(0, selected);
    }

    /**
     * Check if the item is newly created.
     * 
     * @return True if newly created; false otherwise.
     */
    public boolean isNew() {
        return isNew;
    }

    /**
     * Set whether the entity is new or not.
     * 
     * @param isNew
     *            True if new; false otherwise.
     */
    public void setNew(final boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(final boolean valid) {
        this.valid = valid;
    }

    /**
     * Sets the organization membership role codes.
     * 
     * @param roleCodeList
     *            Role codes.
     */
    public void setRoleCodes(final List<String> roleCodeList) {
        subject.setRoleCodes(roleCodeList);
        // Column 2 is rebuilt so the displayed text matches the new codes.
        columnObjectList.set(2, getRoles(roleCodeList));
    }

    /**
     * Sets the organization membership rank.
     * 
     * @param rank
     *            Rank value.
     */
    public void setRank(final int rank) {
        subject.setRank(rank);
        // Updating column 3 as well lets getCurrentRank, and so isModified, see the new rank.
        columnObjectList.set(3, rank);

    }

    public String getInvalidRank() {
        return invalidRank;
    }

    public void setInvalidRank(final String invalidRank) {
        this.invalidRank = invalidRank;
    }

    public boolean isRankValid() {
        return rankValid;
    }

    public void setRankValid(final boolean rankValid) {
        this.rankValid = rankValid;
    }

    /**
     * Returns true when the rank differs from the value at construction, or the role codes differ
     * in count or include a code not in the original list. For example, going from [a] to [a, c]
     * differs in size and counts as modified, while going from [a, b] to [b, a] does not.
     */
    public boolean isModified() {
        return (!originalRank.equals(getCurrentRank()))
                || originalRoleCodeList.size() != subject.getRoleCodes().size()
                || !originalRoleCodeList.containsAll(subject.getRoleCodes());
    }
}

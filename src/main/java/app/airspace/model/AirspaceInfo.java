/*
 * Airspace metadata held in final fields.
 */
package app.airspace.model;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class AirspaceInfo {
    public final String name;
    public final Date createdAt;
    public final List<String> categories;

    /**
     * Only name, createdAt and categories are stored; the other arguments are accepted but not
     * kept, and the categories list is stored as passed.
     */
    public AirspaceInfo(String id, String name, Date createdAt, Date updatedAt, Date deletedAt, String reportingFrequency, List<String> categories, Map<String, Object> otherProperties) {
        this.name = name;
        this.createdAt = createdAt;
        this.categories = categories;
    }
}

package app.codec;

import java.util.Map;

/**
 * Wrapping custom attributes into [CrmAttributes] class.
 */
public final class MapAttributes extends CrmAttributes {
    /**
     * Kept next to the map handed to the superclass; this class never reads it.
     */
    final Map map;

     /**
      * Only the second map is passed to CrmAttributes.
      */
     public MapAttributes(Map map, Map map2) {
        super(map2);
        this.map = map;
    }
}

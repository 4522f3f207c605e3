/*
 * Stand-in for the DJI Mobile SDK's dji.common.product.Model (the DJI SDK is a device SDK that
 * can't run here). Product models with their display names; the simulated aircraft is a
 * MAVIC_2_PRO.
 */
package dji.common.product;

public enum Model {
    INSPIRE_1("Inspire 1"),
    INSPIRE_1_PRO("Inspire 1 Pro"),
    INSPIRE_1_RAW("Inspire 1 RAW"),
    INSPIRE_2("Inspire 2"),
    PHANTOM_3_STANDARD("Phantom 3 Standard"),
    PHANTOM_3_ADVANCED("Phantom 3 Advanced"),
    PHANTOM_3_PROFESSIONAL("Phantom 3 Professional"),
    PHANTOM_4("Phantom 4"),
    PHANTOM_4_PRO("Phantom 4 Pro"),
    PHANTOM_4_ADVANCED("Phantom 4 Advanced"),
    PHANTOM_4_PRO_V2("Phantom 4 Pro V2"),
    PHANTOM_4_RTK("Phantom 4 RTK"),
    P_4_MULTISPECTRAL("P4 Multispectral"),
    MAVIC_PRO("Mavic Pro"),
    MAVIC_AIR("Mavic Air"),
    MAVIC_AIR_2("Mavic Air 2"),
    MAVIC_MINI("Mavic Mini"),
    MAVIC_2("Mavic 2"),
    MAVIC_2_PRO("Mavic 2 Pro"),
    MAVIC_2_ZOOM("Mavic 2 Zoom"),
    MAVIC_2_ENTERPRISE("Mavic 2 Enterprise"),
    MAVIC_2_ENTERPRISE_DUAL("Mavic 2 Enterprise Dual"),
    MAVIC_2_ENTERPRISE_ADVANCED("Mavic 2 Enterprise Advanced"),
    MATRICE_100("Matrice 100"),
    MATRICE_600("Matrice 600"),
    MATRICE_600_PRO("Matrice 600 Pro"),
    MATRICE_210("Matrice 210"),
    MATRICE_210_RTK("Matrice 210 RTK"),
    MATRICE_200_V2("Matrice 200 V2"),
    MATRICE_210_V2("Matrice 210 V2"),
    MATRICE_210_RTK_V2("Matrice 210 RTK V2"),
    MATRICE_300_RTK("Matrice 300 RTK"),
    A3("A3"),
    N3("N3");

    private final String displayName;

    Model(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The model with this display name (case-insensitive), or UNKNOWN_AIRCRAFT. */
}

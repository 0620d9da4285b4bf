/*
 * Defines the fixed string codes a water-heater SDK exchanges with devices: keys for writable
 * settings and readable status, the values paired with those keys, nine-character model head
 * codes, 64-character type identifiers, command codes and alarm codes. Every field is static, and
 * all but ALARMMAP are String constants, so nothing here holds per-device state. ALARMMAP is the
 * one shared mutable structure. Its field initializer creates an empty HashMap, and the static
 * block at the end of the class fills it once, when the class is first initialized, with a
 * description for each alarm code.
 */
package com.galdarix.uhome.waterheater.sdk.device;

import java.util.HashMap;

/**
 * Each String field here is a compile-time constant, and javac copies such constants into every
 * class that references them. After changing a value, recompile each user of it, or the old copies
 * will keep the previous string.
 */
public class ID {

    /**
     * Each key here is followed by value constants that share its name. The values are plain
     * strings, and one value string is reused under many different keys.
     */
    public static final String DYNAMIC_NIGHT_ELECTRICITY_SETTINGS = "20600h";
    /**
     * Here ON is 306000 and OFF is 306001. That is the reverse of the capacity-increase pair just
     * below and of most other _ON/_OFF pairs, so send and compare through these named constants
     * rather than assuming one on/off mapping for all keys.
     */
    public static final String DYNAMIC_NIGHT_ELECTRICITY_SETTINGS_ON = "306000";
    public static final String DYNAMIC_NIGHT_ELECTRICITY_SETTINGS_OFF = "306001";

    public static final String DYNAMIC_CAPACITY_INCREASE_SETTINGS = "20600I";
    public static final String DYNAMIC_CAPACITY_INCREASE_SETTINGS_ON = "306001";
    public static final String DYNAMIC_CAPACITY_INCREASE_SETTINGS_OFF = "306000";

    /**
     * These two keys have no paired value constants in this class.
     */
    public static final String LOW_EBB_START_TIME_SETTINGS = "20600E";
    public static final String LOW_EBB_STOP_TIME_SETTINGS = "20600F";

    /**
     * Each HEAD_ code is a nine-character string. The families below keep one constant per variant
     * named in the constant.
     */
    public static final String HEAD_SMART3_ES40H = "GA0R10005";

    public static final String HEAD_SMART5_ES40H = "GA0R11005";

    public static final String HEAD_J7_ES60H = "GA0RC801C";
    public static final String HEAD_J7_ES80H = "GA0RD601C";
    public static final String HEAD_J7_ES50H = "GA0RC701C";

    public static final String HEAD_S9_ES80H_QF = "GA0R7001B";
    public static final String HEAD_S9_ES80H_YB = "GA0R7F008";
    public static final String HEAD_S9_ES60H_YB = "GA0SM1006";
    public static final String HEAD_S9_ES60H_QF = "GA0SMF007";

    public static final String HEAD_A9_ES80H_YB = "GA0R7E008";
    public static final String HEAD_A9_ES80H_QF = "GA0R7101B";
    public static final String HEAD_A9_ES60H_YB = "GA0SM2006";
    public static final String HEAD_A9_ES60H_QF = "GA0SM0006";

    public static final String HEAD_K7_ES50H = "GA0RCD005";
    public static final String HEAD_K7_ES60H = "GA0RCC005";
    public static final String HEAD_K7_ES80H = "GA0RD3005";

    /**
     * Several of these 64-character identifiers differ from one another in only a few characters,
     * so a prefix or partial match would not tell them apart.
     */
    public static final String WATER_HEATER_TYPE_IDENTIFIER_SMART = "111c120024000810061200418003720000000000000000000000000000000000";
    public static final String WATER_HEATER_TYPE_IDENTIFIER_J7 = "111c120024000810061400418003664100000000000000000000000000000000";
    public static final String WATER_HEATER_TYPE_IDENTIFIER_S9 = "200861051c40850406128315decf0dffacddba097db09ea479c3f356f8935040"; //S9
    public static final String WATER_HEATER_TYPE_IDENTIFIER_S7 = "111c120024000810060200418003400000000000000000000000000000000000";
    public static final String WATER_HEATER_TYPE_IDENTIFIER_EP2 = "111c120024000810061500418002634100000000000000000000000000000000";
    public static final String WATER_HEATER_TYPE_IDENTIFIER_EP = "111c120024000810060500418002630000000000000000000000000000000000";
    public static final String WATER_HEATER_TYPE_IDENTIFIER_E9 = "111c120024000810060500418001840000000000000000000000000000000000";
    /**
     * The E9, EP and EP2 head codes are declared among the type identifiers rather than with the
     * HEAD_ groups above.
     */
    public static final String HEAD_E9_ES60H = "GA0SQ9007";
    public static final String HEAD_E9_ES80H = "GA0SQA007";
    public static final String HEAD_EP_ES60H = "GA0SNA007";
    public static final String HEAD_EP2_ES60H = "GA0SN2005";
    public static final String HEAD_EP_ES80H = "GA0SQH007";
    public static final String HEAD_EP2_ES80H = "GA0SQ2005";
    public static final String WATER_HEATER_TYPE_IDENTIFIER_D6 = "111c120024000810060100418003320000000000000000000000000000000000";
    public static final String WATER_HEATER_TYPE_IDENTIFIER_A6 = "111c120024000810060200418003270000000000000000000000000000000000";
    public static final String HEAD_386D_CEH = "GA0T1101C";

    public static final String HEAD_V_EC5003 = "GA0RC8007";
    public static final String HEAD_V_EC6003 = "GA0RC7007";
    public static final String HEAD_V_EC8003 = "GA0RD0007";
    public static final String WATER_HEATER_TYPE_IDENTIFIER_V = "111c120024000810060400418002540000000000000000000000000000000000";
    public static final String WATER_HEATER_TYPE_IDENTIFIER_EC = "111c120024000810060700418003280000000000000000000000000000000000";

    public static final String HEAD_326D_CEH = "GA0SE001C";
    public static final String WATER_HEATER_TYPE_IDENTIFIER_326D = "111c120024000810060600418002160000000000000000000000000000000000";
    public static final String WATER_HEATER_TYPE_IDENTIFIER_K7 = "111c120024000810061400418003660000000000000000000000000000000000";

    /**
     * From here through ENERGY_SAVING_SETTINGS, each setting key has an _ON of 306001 and an _OFF
     * of 306000. Because every pair uses the same two strings, a value alone does not say which
     * setting it came from.
     */
    public static final String ANTIBACTERIAL_MODE_SETTINGS = "20600j";
    public static final String ANTIBACTERIAL_MODE_SETTINGS_ON = "306001";
    public static final String ANTIBACTERIAL_MODE_SETTINGS_OFF = "306000";

    public static final String QUICK_SHIFT_SETTINGS = "20600d";
    public static final String QUICK_SHIFT_SETTINGS_ON = "306001";
    public static final String QUICK_SHIFT_SETTINGS_OFF = "306000";

    public static final String MANUAL_3D_MODE_SETTINGS = "20600g";
    public static final String MANUAL_3D_MODE_SETTINGS_ON = "306001";
    public static final String MANUAL_3D_MODE_SETTINGS_OFF = "306000";

    /**
     * CONTEXTUAL_MODE has only a "not" value constant in this class.
     */
    public static final String CONTEXTUAL_MODE = "20600i";
    public static final String CONTEXTUAL_MODE_NOT = "306000";

    public static final String TEMPERATURE_INSULATION_SETTINGS = "20600k";
    public static final String TEMPERATURE_INSULATION_SETTINGS_ON = "306001";
    public static final String TEMPERATURE_INSULATION_SETTINGS_OFF = "306000";

    public static final String ECO_SMART_SETTINGS = "20600a";
    public static final String ECO_SMART_SETTINGS_ON = "306001";
    public static final String ECO_SMART_SETTINGS_OFF = "306000";

    public static final String RESERVE_SETTINGS = "20600b";
    public static final String RESERVE_SETTINGS_ON = "306001";
    public static final String RESERVE_SETTINGS_OFF = "306000";

    public static final String INTELLIGENT_CRUISE_SETTINGS = "20600f";
    public static final String INTELLIGENT_CRUISE_SETTINGS_ON = "306001";
    public static final String INTELLIGENT_CRUISE_SETTINGS_OFF = "306000";

    public static final String HOT_WATER_CRUISE_SETTINGS = "20600e";
    public static final String HOT_WATER_CRUISE_SETTINGS_ON = "306001";
    public static final String HOT_WATER_CRUISE_SETTINGS_OFF = "306000";

    public static final String ENERGY_SAVING_SETTINGS = "206009";
    public static final String ENERGY_SAVING_SETTINGS_ON = "306001";
    public static final String ENERGY_SAVING_SETTINGS_OFF = "306000";

    /**
     * PEOPLE_WASH values count up from 306000 for off to 306003, so the last digit equals the
     * number in the constant's name: ONE is 306001 and TWO is 306002.
     */
    public static final String PEOPLE_WASH = "206008";
    public static final String PEOPLE_WASH_OFF = "306000";
    public static final String PEOPLE_WASH_ONE = "306001";
    public static final String PEOPLE_WASH_TWO = "306002";
    public static final String PEOPLE_WASH_THREE = "306003";

    /**
     * Value strings carry different names under different keys. For example, 306001 is
     * MP3_SINGLE_PREVIOUS under MP3_SINGLE_SETTINGS but HEATING, POWER_ON or HOT_WATER_SINGLE
     * elsewhere, so read a value only together with its key.
     */
    public static final String MP3_SETTINGS = "20600l";
    public static final String MP3_SINGLE_SETTINGS = "20600n";
    public static final String MP3_SINGLE_NEXT = "306000";
    public static final String MP3_SINGLE_PREVIOUS = "306001";
    public static final String MP3_SINGLE_FIRST = "306002";
    public static final String MP3_SINGLE_LAST = "306003";

    /**
     * The volume values continue the numbering of the track values above (306004, 306005) instead
     * of restarting at 306000.
     */
    public static final String MP3_VOLUME_SETTINGS = "20600m";
    public static final String MP3_VOLUME_ADD = "306004";
    public static final String MP3_VOLUME_MINUS = "306005";

    /**
     * The repeat and single-play groups use the same three strings in the same order under
     * different keys: ALL is 306000, CURRENT is 306001 and CURRENT_DIR is 306002.
     */
    public static final String MP3_PLAY_REPEAT_SETTINGS = "20600o";
    public static final String MP3_PLAY_REPEAT_ALL = "306000";
    public static final String MP3_PLAY_REPEAT_CURRENT = "306001";
    public static final String MP3_PLAY_REPEAT_CURRENT_DIR = "306002";

    public static final String MP3_PLAY_SINGLE_SETTINGS = "20600q";
    public static final String MP3_PLAY_SINGLE_SETTINGS_ALL = "306000";
    public static final String MP3_PLAY_SINGLE_SETTINGS_CURRENT = "306001";
    public static final String MP3_PLAY_SINGLE_SETTINGS_CURRENT_DIR = "306002";

    public static final String MP3_PLAY_SPEED_SETTINGS = "20600p";
    public static final String MP3_PLAY_SPEED_SETTINGS_FAST = "20600p";
    public static final String MP3_PLAY_SPEED_SETTINGS_NORMAL = "20600p";
    public static final String MP3_PLAY_SPEED_SETTINGS_SLOW = "20600p";

    /**
     * The mode constants that follow are listed out of numeric order. Sorted, they run: KEEP_WARM
     * 306000, HALF_BILE_HEATING 306001, SHOWER_MODE and WHOLE_BILE_HEATING 306002, BATHTUB_MODE
     * and COMPATIBILIZATION_HEATING 306003, COMFORTABLE_MODE 306004, FAST_MODE 306005 (declared
     * further down), SINGLE_MODE 306006, FAMILY_MODE 306007 and D_COMPATIBILIZATION_MODE 306008.
     */
    public static final String POWER_SETTINGS = "206007";
    public static final String COMFORTABLE_MODE = "306004";
    public static final String FAMILY_MODE = "306007";
    public static final String BATHTUB_MODE = "306003";
    public static final String SHOWER_MODE = "306002";
    public static final String SINGLE_MODE = "306006";
    public static final String D_COMPATIBILIZATION_MODE = "306008";
    /**
     * This is the same string as BATHTUB_MODE (306003), and WHOLE_BILE_HEATING equals SHOWER_MODE
     * (306002). A String switch cannot list two such constants as cases, because Java rejects
     * duplicate case labels.
     */
    public static final String COMPATIBILIZATION_HEATING = "306003";
    public static final String HALF_BILE_HEATING = "306001";
    public static final String WHOLE_BILE_HEATING = "306002";
    public static final String KEEP_WARM = "306000";
    public static final String KEEP_WARM_HEATING = "60600t";

    public static final String TOTAL_WATER_FLOW = "60600a";
    /**
     * MP3_STATUS values mix the lettered codes 30600a to 30600g with MP3_NO_EXCEPTION at 306000,
     * so the state and error strings do not form one contiguous range.
     */
    public static final String MP3_STATUS = "60600x";
    public static final String MP3_NO_STORAGE = "30600a";
    public static final String MP3_INITING = "30600b";
    public static final String MP3_PLAYING = "30600c";
    public static final String MP3_STOPPING = "30600d";
    public static final String MP3_NO_EXCEPTION = "306000";
    public static final String MP3_USB_BAD = "30600f";
    public static final String MP3_NO_USB = "30600e";
    public static final String MP3_NO_FILE = "30600g";

    /**
     * These play-control values overlap with others in this class: MP3_PLAY_START is the same
     * string as MP3_SINGLE_PREVIOUS and POWER_ON, and MP3_PLAY_STOP matches MP3_SINGLE_FIRST.
     */
    public static final String MP3_PLAY_START = "306001";
    public static final String MP3_PLAY_STOP = "306002";
    public static final String MP3_PLAY_ORDER = "306006";
    public static final String MP3_PLAY_PAUSE = "306003";
    public static final String MP3_PLAY_RANDOM = "306007";
    public static final String CURRENT_PLAY_SONG_SEQ = "60600y";

    /**
     * Power levels rise with the last digit, from POWER_MODE_NOT at 306000 to POWER_MODE_HIGH at
     * 306003. Since the strings have equal length and differ only in that digit, String.compareTo
     * orders them the same way.
     */
    public static final String POWER_MODE_NOT = "306000";
    public static final String POWER_MODE_LOW = "306001";
    public static final String POWER_MODE_MIDDLE = "306002";
    public static final String POWER_MODE_HIGH = "306003";

    public static final String NO_HEATING_MODE = "306000";
    public static final String HEATING = "306001";

    //故障相关
    public static final String ALARM_CANCEL = "506000";
    /**
     * Every ALARM_ constant also appears as a key in ALARMMAP, so ALARMMAP.get(ALARM_LEAKAGE)
     * returns the map's description for that code.
     */
    public static final String ALARM_SENSOR = "506001"; //传感器故障报警.
    public static final String ALARM_TEMP_OVER = "506002"; //干烧报警.
    public static final String ALARM_LEAKAGE = "506003"; //漏电报警.
    public static final String ALARM_HEATING_BODY_MAINTENANCE = "506006"; //加热体保养故障.
    public static final String ALARM_POWER_BOARD = "506007"; //电源板通讯故障，告警码.
    public static final String ALARM_POWER_BOARD_RELAY = "506008"; //电源板继电器故障，告警码.
    public static final String ALARM_WATER_SENSOR = "506009"; //混水传感器故障，告警码.
    public static final String ALARM_SENSOR2 = "506004"; //传感器2故障.
    public static final String ALARM_TANK_MAINTENANCE = "506005"; //内胆保养报警.

    /**
     * These codes continue after 506009 with the letters a to e. ALARMMAP also holds 506010, which
     * has no named constant in this class.
     */
    public static final String ALARM_COLD_WATER_SENSOR = "50600a";  //冷水传感器故障告警码.
    public static final String ALARM_HOT_WATER_SENSOR = "50600b";  //热水传感器故障告警码.
    public static final String ALARM_THERMOSTATIC = "50600c";  //恒温阀通讯故障告警码.
    public static final String ALARM_STEP_MOTOR = "50600d";  //步进电机故障告警码.
    public static final String ALARM_SET_TEMP = "50600e";  //设置温度异常告警码.

    /**
     * These J7 variants are declared apart from the other J7 head codes near the top of the class,
     * so a search by family should check both places.
     */
    public static final String HEAD_J7_ES50H_JKF = "GA0RC9U1C";
    public static final String HEAD_J7_ES60H_JKF = "GA0RCAU1C";

    /**
     * This is the same string as HEATING, POWER_ON, HOT_WATER_SINGLE and most _ON constants.
     */
    public static final String DOMESTIC_HOT_WATER_MODE = "306001";

    public static final String POWER_OFF = "306000";
    public static final String POWER_ON = "306001";

    /**
     * The basic setting keys run 206001 to 206009: POWER_SWITCH 206001, TEMPERATURE_SETTINGS
     * 206002, CLOCK_SETTINGS 206003, HEATING_MODE 206004, RESERVE_MODE 206005, RUN_MODE 206006,
     * POWER_SETTINGS 206007, PEOPLE_WASH 206008 and ENERGY_SAVING_SETTINGS 206009. Later setting
     * keys continue with lowercase suffixes from 20600a, then uppercase ones.
     */
    public static final String HEATING_MODE = "206004";
    /**
     * The matching status keys run 606001 to 606009: CURRENT_TEMPERATURE, REMAINING_HEATING_TIME,
     * SYSTEM_OPERATING_TIME, HEATER_CUBAGE, SERVICE_RATING, WATER_IN_TEMPERATURE,
     * WATER_OUT_TEMPERATURE and the two FURNACE_INSIDE_TEMPERATURE keys, in that order.
     */
    public static final String HEATER_CUBAGE = "606004";
    public static final String TEMPERATURE_SETTINGS = "206002";
    public static final String CURRENT_TEMPERATURE = "606001";
    public static final String REMAINING_HEATING_TIME = "606002";
    public static final String POWER_SWITCH = "206001";
    public static final String CLOCK_SETTINGS = "206003";

    /**
     * HOT_WATER_SINGLE and HOT_WATER_LOOP use the same strings as each reservation group's
     * OPT_SINGLE and OPT_LOOP.
     */
    public static final String HOT_WATER_SINGLE = "306001";
    public static final String HOT_WATER_LOOP = "306000";

    /**
     * RESERVE_MODE values run from 306000 for none through 306006, and their numbers 1 to 6 match
     * the six HOT_WATER_RESERVE groups below by name.
     */
    public static final String RESERVE_MODE = "206005";
    public static final String RESERVE_MODE_NOT = "306000";
    public static final String RESERVE_MODE1 = "306001";
    public static final String RESERVE_MODE2 = "306002";
    public static final String RESERVE_MODE3 = "306003";
    public static final String RESERVE_MODE4 = "306004";
    public static final String RESERVE_MODE5 = "306005";
    public static final String RESERVE_MODE6 = "306006";

    public static final String RUN_MODE = "206006";
    public static final String RUN_MODE_NOT = "306000";
    public static final String RUN_MODE_NOW = "306001";
    public static final String RUN_MODE_WINTER = "306002";
    public static final String RUN_MODE_SUMMER = "306003";

    public static final String INNER_ENVIRONMENT_MAINTENANCE = "60600F";
    public static final String INNER_ENVIRONMENT_MAINTENANCE_NO = "306000";
    public static final String INNER_ENVIRONMENT_MAINTENANCE_YES = "306001";

    public static final String ANODE_MAINTENANCE = "60600E";
    public static final String ANODE_MAINTENANCE_NO = "306000";
    public static final String ANODE_MAINTENANCE_YES = "306001";

    /**
     * Here YES is 306000 and NO is 306001, the reverse of the maintenance and magnesium-rod checks
     * around it. MANDATORY_DELETE below uses the same reversed order.
     */
    public static final String LEAKAGE_CHECK = "60600D";
    public static final String LEAKAGE_CHECK_YES = "306000";
    public static final String LEAKAGE_CHECK_NO = "306001";

    public static final String MAGNESIUM_ROD_CHECK = "60600v";
    public static final String MAGNESIUM_ROD_CHECK_YES = "306001";
    public static final String MAGNESIUM_ROD_CHECK_NO = "306000";

    public static final String APP_BEHAVIOR = "60600w";
    public static final String APP_OPERATION = "306001";
    public static final String LOCAL_OPERATION = "306000";

    public static final String MANDATORY_DELETE = "6060ZV";
    public static final String MANDATORY_DELETE_YES = "306000";
    public static final String MANDATORY_DELETE_NO = "306001";






    public static final String AUTO_POWER_OFF_SETTINGS = "20600c";
    public static final String AUTO_POWER_OFF_SETTINGS_ON = "306001";
    public static final String AUTO_POWER_OFF_SETTINGS_OFF = "306000";

    /**
     * The firewall has this status key and a separate setting key, 20600J, below. The status value
     * named FIRE_WALL_EORROR is the same string as FIRE_WALL_ON, so compare each value against the
     * constants for the key it was read from.
     */
    public static final String FIRE_WALL_STATUS = "60600I"; //防火墙状态
    public static final String FIRE_WALL_NORMAL = "306000";
    public static final String FIRE_WALL_EORROR = "306001";

    public static final String FIRE_WALL_SETTINGS = "20600J"; //防火墙开关
    public static final String FIRE_WALL_ON = "306001";
    public static final String FIRE_WALL_OFF = "306000";

    public static final String FURNACE_INSIDE_TEMPERATURE_TOP = "606008";
    public static final String FURNACE_INSIDE_TEMPERATURE_BOTTOM = "606009";

    public static final String FAST_MODE = "306005";

    /**
     * HOT_WATER_RESERVE_STOP uses 306002, outside the 306000/306001 pair that the per-group START
     * and STOP constants use.
     */
    public static final String HOT_WATER_LOOP_RESERVE_START_STOP = "20600D";
    public static final String HOT_WATER_RESERVE_STOP = "306002";

    /**
     * Each reservation group has two setting keys (time and temperature) and three status keys
     * (operation result, start/stop and loop). The suffixes advance by one per constant from group
     * to group. For example, group 1 uses 20600r and 20600s with 60600b, 60600c and 60600d, while
     * group 2 uses 20600t and 20600u with 60600e, 60600f and 60600g.
     */
    public static final String HOT_WATER_RESERVE1_TIME_SETTINGS = "20600r";
    public static final String HOT_WATER_RESERVE1_TEMP_SETTINGS = "20600s";
    /**
     * In all six groups START is 306000 and STOP is 306001, and OPT_RESULT_SUCCESS is 306000 with
     * FAIL at 306001. Because the groups share these strings, one group's constants compare equal
     * to another's.
     */
    public static final String HOT_WATER_RESERVE1_STOP = "306001";
    public static final String HOT_WATER_RESERVE1_START = "306000";
    public static final String HOT_WATER_RESERVE1_OPT_RESULT = "60600b";
    public static final String HOT_WATER_RESERVE1_OPT_RESULT_FAIL = "306001";
    public static final String HOT_WATER_RESERVE1_OPT_RESULT_SUCCESS = "306000";
    public static final String HOT_WATER_RESERVE1_OPT_SINGLE = "306001";
    public static final String HOT_WATER_RESERVE1_OPT_LOOP = "306000";
    public static final String HOT_WATER_RESERVE1_START_STOP = "60600c";
    public static final String HOT_WATER_RESERVE1_LOOP = "60600d";

    public static final String HOT_WATER_RESERVE2_TIME_SETTINGS = "20600t";
    public static final String HOT_WATER_RESERVE2_TEMP_SETTINGS = "20600u";
    public static final String HOT_WATER_RESERVE2_STOP = "306001";
    public static final String HOT_WATER_RESERVE2_START = "306000";
    public static final String HOT_WATER_RESERVE2_OPT_RESULT = "60600e";
    public static final String HOT_WATER_RESERVE2_OPT_RESULT_FAIL = "306001";
    public static final String HOT_WATER_RESERVE2_OPT_RESULT_SUCCESS = "306000";
    public static final String HOT_WATER_RESERVE2_OPT_SINGLE = "306001";
    public static final String HOT_WATER_RESERVE2_OPT_LOOP = "306000";
    public static final String HOT_WATER_RESERVE2_START_STOP = "60600f";
    public static final String HOT_WATER_RESERVE2_LOOP = "60600g";

    public static final String HOT_WATER_RESERVE3_TIME_SETTINGS = "20600v";
    public static final String HOT_WATER_RESERVE3_TEMP_SETTINGS = "20600w";
    public static final String HOT_WATER_RESERVE3_STOP = "306001";
    public static final String HOT_WATER_RESERVE3_START = "306000";
    public static final String HOT_WATER_RESERVE3_OPT_RESULT = "60600h";
    public static final String HOT_WATER_RESERVE3_OPT_RESULT_FAIL = "306001";
    public static final String HOT_WATER_RESERVE3_OPT_RESULT_SUCCESS = "306000";
    public static final String HOT_WATER_RESERVE3_OPT_SINGLE = "306001";
    public static final String HOT_WATER_RESERVE3_OPT_LOOP = "306000";
    public static final String HOT_WATER_RESERVE3_START_STOP = "60600i";
    public static final String HOT_WATER_RESERVE3_LOOP = "60600j";

    public static final String HOT_WATER_RESERVE4_TIME_SETTINGS = "20600x";
    public static final String HOT_WATER_RESERVE4_TEMP_SETTINGS = "20600y";
    public static final String HOT_WATER_RESERVE4_STOP = "306001";
    public static final String HOT_WATER_RESERVE4_START = "306000";
    public static final String HOT_WATER_RESERVE4_OPT_RESULT = "60600k";
    public static final String HOT_WATER_RESERVE4_OPT_RESULT_FAIL = "306001";
    public static final String HOT_WATER_RESERVE4_OPT_RESULT_SUCCESS = "306000";
    public static final String HOT_WATER_RESERVE4_OPT_SINGLE = "306001";
    public static final String HOT_WATER_RESERVE4_OPT_LOOP = "306000";
    public static final String HOT_WATER_RESERVE4_START_STOP = "60600l";
    public static final String HOT_WATER_RESERVE4_LOOP = "60600m";

    public static final String HOT_WATER_RESERVE5_TIME_SETTINGS = "20600z";
    public static final String HOT_WATER_RESERVE5_TEMP_SETTINGS = "20600A";
    public static final String HOT_WATER_RESERVE5_STOP = "306001";
    public static final String HOT_WATER_RESERVE5_START = "306000";
    public static final String HOT_WATER_RESERVE5_OPT_RESULT = "60600n";
    public static final String HOT_WATER_RESERVE5_OPT_RESULT_FAIL = "306001";
    public static final String HOT_WATER_RESERVE5_OPT_RESULT_SUCCESS = "306000";
    public static final String HOT_WATER_RESERVE5_OPT_SINGLE = "306001";
    public static final String HOT_WATER_RESERVE5_OPT_LOOP = "306000";
    public static final String HOT_WATER_RESERVE5_START_STOP = "60600o";
    public static final String HOT_WATER_RESERVE5_LOOP = "60600p";

    /**
     * Group 6's status keys 60600r and 60600s share suffixes with group 1's setting keys 20600r
     * and 20600s. The prefixes differ, so the full strings stay distinct.
     */
    public static final String HOT_WATER_RESERVE6_TIME_SETTINGS = "20600B";
    public static final String HOT_WATER_RESERVE6_TEMP_SETTINGS = "20600C";
    public static final String HOT_WATER_RESERVE6_STOP = "306001";
    public static final String HOT_WATER_RESERVE6_START = "306000";
    public static final String HOT_WATER_RESERVE6_OPT_RESULT = "60600q";
    public static final String HOT_WATER_RESERVE6_OPT_RESULT_FAIL = "306001";
    public static final String HOT_WATER_RESERVE6_OPT_RESULT_SUCCESS = "306000";
    public static final String HOT_WATER_RESERVE6_OPT_SINGLE = "306001";
    public static final String HOT_WATER_RESERVE6_OPT_LOOP = "306000";
    public static final String HOT_WATER_RESERVE6_START_STOP = "60600r";
    public static final String HOT_WATER_RESERVE6_LOOP = "60600s";

    public static final String CONSTANT_WATER_OUT_TEMPERATURE = "60600A";

    // 告警码 -> 告警描述
    public final static HashMap<String, String> ALARMMAP = new HashMap<>();

    public static final String SYSTEM_OPERATING_TIME = "606003";
    public static final String WATER_FLOW = "60600B";
    public static final String SERVICE_RATING = "606005";
    public static final String WATER_IN_TEMPERATURE = "606006";
    public static final String WATER_OUT_TEMPERATURE = "606007";
    public static final String TOTAL_SONGS_COUNT = "60600z";
    public static final String START_OVER_3D = "60600u";
    public static final String START_3D_ING = "306001";
    public static final String START_3D_NOT = "306000";
    public static final String REMAINING_HOT_WATER = "60600C";

    /**
     * Command codes use the 2000 prefix rather than 20600 and take the contiguous suffixes ZT
     * through ZZ. sdk_heart is a constant despite its lowercase name.
     */
    public static final String sdk_heart = "2000ZW"; // 心跳指令
    public static final String QUERY_STATUS = "2000ZZ"; // 查询全部状态
    public static final String QUERY_ALARM = "2000ZY"; // 查询故障告警
    public static final String STOP_ALARM = "2000ZX"; // 停止故障告警

    public static final String TRANSPARENT_TRANSMISSION_DATA = "2000ZT"; // 透传数据
    /**
     * KEEP_BACK has no description here. Its code, 2000ZV, lies between the heartbeat code 2000ZW
     * and the release code 2000ZU.
     */
    public static final String KEEP_BACK = "2000ZV";
    public static final String END_OCCUPATION = "2000ZU"; // 释放资源

    /**
     * This key is named like the _SETTINGS keys but uses the 60608 prefix instead of 20600, so the
     * prefix alone does not sort keys into settings and status.
     */
    public static final String INTELLIGENT_DETECTION_SETTINGS = "60608E"; // 智能检测开关
    public static final String INTELLIGENT_DETECTION_SETTINGS_ON = "306001";
    public static final String INTELLIGENT_DETECTION_SETTINGS_OFF= "306000";

    static {
        // Java runs static initializers in textual order, so the map already exists when these
        // puts run; naming ALARMMAP by simple name ahead of its declaration would not compile.
        // ALARMMAP.get returns null for any code not listed here, such as a 3060 value.
        ALARMMAP.put("506000", "报警解除");
        ALARMMAP.put("506001", "传感器故障报警");
        ALARMMAP.put("506002", "干烧超温报警");
        ALARMMAP.put("506003", "漏电报警");
        ALARMMAP.put("506004", "传感器2故障报警");
        ALARMMAP.put("506005", "内胆保养故障");
        ALARMMAP.put("506006", "加热体保养故障");
        ALARMMAP.put("506007", "电源板通讯故障");
        ALARMMAP.put("506008", "电源板继电器故障");
        ALARMMAP.put("506009", "混水传感器故障");
        // This code has no ALARM_ constant, so its description is reachable only through the
        // literal string or by iterating ALARMMAP. HashMap iteration does not follow the order of
        // these puts.
        ALARMMAP.put("506010", "防火墙温度传感器故障");
        ALARMMAP.put("50600a", "冷水传感器故障");
        ALARMMAP.put("50600b", "热水传感器故障");
        ALARMMAP.put("50600c", "恒温阀通讯故障");
        ALARMMAP.put("50600d", "步进电机故障");
        ALARMMAP.put("50600e", "设置温度异常");
    }
}

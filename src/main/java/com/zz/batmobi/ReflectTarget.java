package com.zz.batmobi;

/**
 * The receiver AppTool.getSystemProperties hands to a static method's invoke.
 */
class ReflectTarget {
}

/*
 * Stand-in for toolsfinal's StringUtils (cn.finalteam.toolsfinal), which no registry here serves.
 */
package cn.finalteam.toolsfinal;

public class StringUtils {

    /** True for null, empty or blank text. */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }
}

// Stand-in for the Luban library (not served by any registry here): only the members this app calls.
package top.zibin.luban;

/**
 * Decides per path whether the file is compressed; false hands the original file back.
 */
public interface CompressionPredicate {

    boolean apply(String path);
}

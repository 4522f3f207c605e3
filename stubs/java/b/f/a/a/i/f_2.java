/*
 * Stand-in for the PDF viewer's page-change listener under its obfuscated name (b.f.a.a.i.f_2):
 * a(page, pageCount) is called with the zero-based page now shown and the number of pages.
 */
package b.f.a.a.i;

public interface f_2 {
    void a(int page, int pageCount);
}

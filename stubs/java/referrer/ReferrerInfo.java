// Stand-in for the install-referrer reader library, which no registry here serves: the source
// (utm_source) and full referrer string of an install.
package referrer;

public final class ReferrerInfo {
    private final String source;
    private final String referrer;

    public ReferrerInfo(String source, String referrer) {
        this.source = source;
        this.referrer = referrer;
    }

    public String getSource() {
        return source;
    }

    public String getReferrer() {
        return referrer;
    }

    @Override
    public String toString() {
        return "ReferrerInfo(source=" + source + ", referrer=" + referrer + ")";
    }
}

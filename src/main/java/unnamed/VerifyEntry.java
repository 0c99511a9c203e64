/*
 * An immutable record of one verified package: its name and five integer scores, all set once in
 * the constructor. It has no logic of its own; comparing the scores is up to the code that reads
 * them.
 */
package unnamed;

/** One package that passed PackageVerifier, with the scores it was ranked by. */
public class VerifyEntry {
    public final String packageName;
    public final int priority;
    public final int allowListScore;
    public final int vendorMatch;
    public final int packageNameScore;
    public final int metaRuleScore;

    public VerifyEntry(String packageName, int priority, int allowListScore, int vendorMatch,
            int packageNameScore, int metaRuleScore) {
        this.packageName = packageName;
        this.priority = priority;
        this.allowListScore = allowListScore;
        this.vendorMatch = vendorMatch;
        this.packageNameScore = packageNameScore;
        this.metaRuleScore = metaRuleScore;
    }
}

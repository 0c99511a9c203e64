package unnamed;

/** The checks of {@link Preconditions}, under the name some callers use. */
public class ParameterChecks extends Preconditions {
}

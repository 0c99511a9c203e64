package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A formatter for throwable proxies that mimics the standard stack trace output.
 * This class provides methods to format throwable information, including stack traces,
 * causes, and suppressed throwables, with various customization options.
 */
public abstract class ThrowableFormatter {

    /** Set of package prefixes to include in the stack trace */
    public static final Set<String> includedPackages = Collections
        .synchronizedSet(new HashSet<String>());
    /** Set of package prefixes whose consecutive frames are collapsed */
    public static final Set<String> ignoredPackages = Collections
        .synchronizedSet(new HashSet<String>());
    /** Set of package prefixes to hide from the stack trace */
    public static final Set<String> hiddenPackages = Collections
        .synchronizedSet(new HashSet<String>());
    /** Set of package prefixes for which to skip processing causes */
    public static final Set<String> _causeSkipPackages = Collections
        .synchronizedSet(new HashSet<String>());

    /** Whether to leave causes out of the output */
    public static boolean printFrameLines = false;

    /** Flag handed to the frame formatter; also adds frame suffixes to collapsed runs */
    public static boolean printCauseLines = false;

    /** Flag handed to the frame formatter */
    public static boolean skipCauses = true;

    /** Whether to print suppressed throwables */
    public static boolean printSuppressed = true;

    /** The formatter used to format individual stack frames */
    public static FrameFormatter formatter = null;

    /**
     * Appends collapsed frames to the given StringBuilder.
     *
     * @param result the StringBuilder to append to
     * @param className the prefix of the collapsed frames
     * @param collapsedCount the number of collapsed frames
     * @param lastFrame the first frame in the collapsed sequence
     * @param isCause flag passed to the frame formatter
     * @param isLinePerFrame flag passed to the frame formatter
     * @param prefix the prefix to add to each line
     * @return always 0
     * @throws IllegalArgumentException if the formatter is not set
     */
    public static int appendCollapsed(
        StringBuilder result,
        String className,
        int collapsedCount,
        StackTraceElement lastFrame,
        boolean isCause,
        boolean isLinePerFrame,
        String prefix) {

        // Add collapsed package line if needed
        if (collapsedCount > 0) {
            if (formatter == null) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            result.append(prefix);
            if (collapsedCount == 1) {
                result.append(formatter.formatFrame(lastFrame, isCause, isLinePerFrame));
            } else {
                result.append(
                    String.format(
                        StringDecoder._se_v1("").intern(),
                        formatter.frameLabel(lastFrame), className, collapsedCount - 1));
                if (isLinePerFrame) {
                    result.append(formatter.frameSuffix(lastFrame));
                }
            }
        }
        return 0;
    }

    /**
     * Checks if the given string starts with any of the prefixes in the set.
     *
     * @param input the string to check
     * @param prefixes the set of prefixes to check against
     * @return true if the input starts with any prefix in the set, false otherwise
     */
    public static boolean matchesAnyPrefix(String input, Set<String> prefixes) {
        return findMatchingPrefix(input, prefixes) != null;
    }

    /**
     * Finds the first prefix in the set that matches the beginning of the input string.
     *
     * @param input the string to check
     * @param prefixes the set of prefixes to check against
     * @return the first matching prefix, or null if none match
     */
    public static String findMatchingPrefix(String input, Set<String> prefixes) {
        for (String prefix : prefixes) {
            if (input.startsWith(prefix)) {
                return prefix;
            }
        }
        return null;
    }

    /**
     * Gets the top N frames from the throwable proxy.
     *
     * @param throwableProxy the throwable proxy to get frames from
     * @param maxFrames the maximum number of frames to return
     * @return an array of stack trace elements
     */
    public static StackTraceElement[] getTopFrames(
        ThrowableProxy throwableProxy, int maxFrames) {

        ArrayList<StackTraceElement> filtered = new ArrayList<StackTraceElement>();
        if (throwableProxy != null) {
            StackFrameProxy[] frames = throwableProxy.getStackFrames();
            for (int i = 0; i < frames.length && i < maxFrames; i++) {
                filtered.add(frames[i].getStackTraceElement());
            }
        }
        return filtered.toArray(new StackTraceElement[0]);
    }

    /**
     * Filters the stack frames from the throwable proxy based on the provided include
     * and hide lists.
     *
     * @param throwableProxy the throwable proxy containing the stack frames
     * @param included set of package prefixes to include
     * @param hidden set of package prefixes to hide
     * @return an array of filtered stack trace elements
     */
    public static StackTraceElement[] getFilteredFrames(
        ThrowableProxy throwableProxy, Set<String> included, Set<String> hidden) {

        ArrayList<StackTraceElement> filtered = new ArrayList<StackTraceElement>();
        ArrayList<StackTraceElement> tempFiltered = new ArrayList<StackTraceElement>();
        if (throwableProxy != null) {
            StackFrameProxy[] frames = throwableProxy.getStackFrames();
            for (StackFrameProxy frame : frames) {
                String className = frame.getStackTraceElement().getClassName();
                if (!isBlank(className)) {
                    if (matchesAnyPrefix(className, included)) {
                        // Include class and all collapsed lines before,
                        // as these are related
                        filtered.addAll(tempFiltered);
                        tempFiltered.clear();
                        filtered.add(frame.getStackTraceElement());
                    } else if (!matchesAnyPrefix(className, hidden)) {
                        // Temporarily keep frame for potential inclusion
                        tempFiltered.add(frame.getStackTraceElement());
                    }
                }
            }
        }

        if (filtered.isEmpty()) {
            filtered.addAll(tempFiltered);
        }
        return filtered.toArray(new StackTraceElement[0]);
    }

    /**
     * Formats a throwable proxy into a string representation.
     *
     * @param throwableProxy the throwable proxy to format
     * @return the formatted string
     */
    public static String formatThrowable(ThrowableProxy throwableProxy) {
        return formatThrowableWith(throwableProxy,
            includedPackages, ignoredPackages, hiddenPackages, 0,
            printFrameLines, printCauseLines);
    }

    /**
     * Internal method to recursively build the throwable string representation.
     */
    public static String buildThrowableText(
        ThrowableProxy throwableProxy,
        String indentPrefix,
        boolean isCause,
        boolean isSuppressed,
        Set<String> includedPackagesSet,
        Set<String> ignoredPackagesSet,
        Set<String> hiddenPackagesSet,
        int maxFrames,
        boolean lineByFrame,
        boolean linePerCause,
        boolean causeSkip,
        boolean showSuppressed) {

        StringBuilder sb = new StringBuilder();

        if (throwableProxy == null) {
            return "";
        }

        String className = throwableProxy.getClassName();
        StackTraceElement[] stackTrace;
        if (maxFrames > 0) {
            stackTrace = getTopFrames(throwableProxy, maxFrames);
        } else {
            stackTrace = getFilteredFrames(throwableProxy,
                includedPackagesSet, hiddenPackagesSet);
        }
        String message = throwableProxy.getMessage();
        if (isBlank(message)) {
            message = throwableProxy.getMessage();
        }

        if (isCause) {
            sb.append(System.lineSeparator()).append(indentPrefix)
                .append(StringDecoder._se_v1("").intern());
        } else if (isSuppressed) {
            sb.append(System.lineSeparator()).append(indentPrefix)
                .append(StringDecoder._se_v1("").intern());
        }
        sb.append(className);
        if (!isBlank(message)) {
            sb.append(StringDecoder._se_v1("").intern()).append(message);
        }

        int collapsedCount = 0;
        String skippedPrefix = null;
        StackTraceElement lastFrame = null;

        for (StackTraceElement frame : stackTrace) {
            String matchedIgnore = findMatchingPrefix(frame.getClassName(), ignoredPackagesSet);
            String lineStart = StringDecoder._se_v1("").intern();
            if (matchedIgnore != null) {
                String currentLibrary = matchedIgnore;
                if (!currentLibrary.equals(skippedPrefix)) {
                    collapsedCount = appendCollapsed(sb, skippedPrefix,
                        collapsedCount,
                        lastFrame, causeSkip, linePerCause, indentPrefix);
                    sb.append(System.lineSeparator())
                        .append(indentPrefix)
                        .append(lineStart);
                    skippedPrefix = currentLibrary;
                    collapsedCount = 1;
                    lastFrame = frame;
                } else {
                    ++collapsedCount;
                }
            } else {
                collapsedCount = appendCollapsed(sb, skippedPrefix,
                    collapsedCount,
                    lastFrame, causeSkip, linePerCause, indentPrefix);
                skippedPrefix = null;
                sb.append(System.lineSeparator())
                    .append(indentPrefix)
                    .append(lineStart);
                if (formatter == null) {
                    throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                }
                sb.append(indentPrefix).append(
                    formatter.formatFrame(frame, causeSkip, linePerCause));
            }
        }

        appendCollapsed(sb, skippedPrefix,
            collapsedCount,
            lastFrame, causeSkip, linePerCause, indentPrefix);

        ThrowableProxy[] suppressed = throwableProxy.getSuppressed();
        if (suppressed != null && suppressed.length > 0 && showSuppressed) {
            for (ThrowableProxy supp : suppressed) {
                sb.append(buildThrowableText(supp, indentPrefix + StringDecoder._se_v1("").intern(), false, true,
                    includedPackagesSet, ignoredPackagesSet, hiddenPackagesSet, maxFrames, lineByFrame, linePerCause, causeSkip, showSuppressed));
            }
        }

        ThrowableProxy cause = throwableProxy.getCause();
        if (cause != null) {
            if (!matchesAnyPrefix(className, _causeSkipPackages)) {
                if (!lineByFrame) {
                    sb.append(buildThrowableText(cause, indentPrefix, true, false,
                        includedPackagesSet, ignoredPackagesSet, hiddenPackagesSet, maxFrames, lineByFrame, linePerCause, causeSkip, showSuppressed));
                }
            }
        }

        return sb.toString();
    }

    /**
     * Formats a throwable proxy with custom options.
     *
     * @param throwableProxy the throwable proxy to format
     * @param includedPackages set of package prefixes to include
     * @param ignoredPackages set of package prefixes whose frames are collapsed
     * @param hiddenPackages set of package prefixes to hide
     * @param maxFrames maximum number of frames to include (0 or less to filter by package instead)
     * @param lineByFrame whether to leave causes out
     * @param linePerCause flag passed to the frame formatter
     * @return the formatted string
     */
    public static String formatThrowableWith(
        ThrowableProxy throwableProxy,
        Set<String> includedPackages,
        Set<String> ignoredPackages,
        Set<String> hiddenPackages,
        int maxFrames,
        boolean lineByFrame,
        boolean linePerCause) {

        return formatWithDefaults(throwableProxy, includedPackages, ignoredPackages, hiddenPackages, maxFrames, lineByFrame, linePerCause,
            skipCauses);
    }

    /** Formats using the global setting for suppressed throwables */
    public static String formatWithDefaults(
        ThrowableProxy throwableProxy,
        Set<String> includedPackages,
        Set<String> ignoredPackages,
        Set<String> hiddenPackages,
        int maxFrames,
        boolean lineByFrame,
        boolean linePerCause,
        boolean causeSkip) {

        return formatThrowableFull(throwableProxy, false, false,
            includedPackages, ignoredPackages, hiddenPackages, maxFrames,
            lineByFrame, linePerCause, causeSkip, printSuppressed);
    }

    /**
     * Main formatting method with all options.
     */
    public static String formatThrowableFull(
        ThrowableProxy throwableProxy,
        boolean isCause,
        boolean isSuppressed,
        Set<String> includedPackages,
        Set<String> ignoredPackages,
        Set<String> hiddenPackages,
        int maxFrames,
        boolean lineByFrame,
        boolean linePerCause,
        boolean causeSkip,
        boolean showSuppressed) {

        return buildThrowableText(throwableProxy, "", isCause, isSuppressed,
            includedPackages, ignoredPackages, hiddenPackages, maxFrames,
            lineByFrame, linePerCause, causeSkip, showSuppressed);
    }

    /**
     * Checks if a string is null or empty (after trimming whitespace).
     *
     * @param str the string to check
     * @return true if the string is null or trims to an empty string
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Gets the JAR file name containing the specified class.
     *
     * @param zclass the class to find the JAR for
     * @return the JAR file name, or null if it cannot be determined
     */
    public static String getJarName(Class<?> zclass) {
        try {
            if (zclass != null) {
                URL url = zclass.getClassLoader()
                    .getResource(zclass.getName().replace('.', '/')
                        + StringDecoder._se_v1("").intern());
                if (url != null) {
                    String str = url.toString();
                    int jarNdx = str.lastIndexOf('!');
                    if (jarNdx > 0) {
                        str = str.substring(0, jarNdx);
                        jarNdx = str.lastIndexOf('/');
                        if (jarNdx > 0) {
                            str = str.substring(jarNdx + 1);
                        }
                        jarNdx = str.lastIndexOf('\\');
                        if (jarNdx > 0) {
                            str = str.substring(jarNdx + 1);
                        }
                        return str;
                    }
                }
            }
        } catch (Exception ex) {
            // ignore
        }

        return null;
    }

    /**
     * Combines two names with appropriate separators.
     *
     * @param oldName the first name
     * @param newName the second name
     * @return the combined name
     */
    public static String combineNames(String oldName, String newName) {
        boolean isOldNamed = oldName != null;
        boolean isNewNamed = newName != null;
        if (!isOldNamed && !isNewNamed) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        result.append(StringDecoder._se_v1("").intern());
        if (isOldNamed) {
            result.append(oldName);
        }
        if (isNewNamed) {
            if (isOldNamed) {
                if (!oldName.contains(newName)) {
                    result.append(StringDecoder._se_v1("").intern()).append(newName);
                }
            } else {
                result.append(newName);
            }
        }
        result.append(StringDecoder._se_v1("").intern());
        return result.toString();
    }

    /**
     * Returns the part of the name before the last separator.
     *
     * @param packageName the name
     * @return the part before the last separator, or an empty string if there is none
     */
    public static String trimLastSegment(String packageName) {
        if (packageName == null) {
            return "";
        }
        int ndx = packageName.lastIndexOf(StringDecoder._se_v1("").intern());
        return (ndx >= 0) ? packageName.substring(0, ndx) : "";
    }

    /**
     * Adds a package prefix to the include list.
     *
     * @param name the package prefix to include
     */
    public static void addIncludedPackage(String name) {
        includedPackages.add(name);
    }

    /**
     * Sets the frame formatter to use for formatting stack frames.
     *
     * @param formatter the frame formatter to use
     */
    public static void setFormatter(FrameFormatter formatter) {
        ThrowableFormatter.formatter = formatter;
    }

    /**
     * Gets the version of a package from a class, or from the package locator if the
     * class has no package.
     *
     * @param classLoader the package locator
     * @param clazz the class to get the package version from
     * @param defaultValue the name passed to the package locator
     * @return the package version, or null if not found
     */
    public static String getPackageVersion(PackageLocator classLoader,
        Class<?> clazz, String defaultValue) {
        try {
            Package pkg = clazz.getPackage();
            if (pkg != null) {
                return pkg.getImplementationVersion();
            }
            pkg = classLoader.findPackage(clazz.getClassLoader(), defaultValue);
            if (pkg != null) {
                return pkg.getImplementationVersion();
            }
        } catch (Exception ex) {
        }
        return null;
    }

}

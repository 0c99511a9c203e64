package unnamed;

/** Finds a package by name through a class loader. */
public interface PackageLocator {
    Package findPackage(ClassLoader classLoader, String name);
}

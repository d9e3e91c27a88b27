package com.elnenix.sskcloud.sardie.de.aflx.sardine;

/**
 * 提供本程序包的版本。
 */
public class Version {

    /**
     * Get the Specification Version of this package, or null if no package information exists.
     */
    public static String getSpecification() {
        // getPackage can return null when the class loader defines no package. The version
        // attributes come from the jar manifest and are null when it lacks them, for example when
        // running from unpacked classes.
        Package p = Version.class.getPackage();
        return (p == null) ? null : p.getSpecificationVersion();
    }

    /**
     * Get the Implementation Version of this package, or null if no package information exists.
     */
    public static String getImplementation() {
        // Same null handling as getSpecification, but reads the Implementation-Version attribute.
        Package p = Version.class.getPackage();
        return (p == null) ? null : p.getImplementationVersion();
    }

    /**
     * 简洁的方式打印版本信息。
     */
    public static void main(String[] args) {
        // Prints "Version: null" when no manifest version is present.
        System.out.println("Version: " + getSpecification());
        System.out.println("Implementation: " + getImplementation());
    }
}

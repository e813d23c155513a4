/*
 * Declares an empty final class with no members or behavior.
 */
package ir.evriren.res;

public final class ResourceStub{}

package com.igexin.push.core.model;

import java.util.List;

/** One named step of a configured graph, with the steps it leads to and how many steps lead to it. */
public final class DependencyNode {
    public String name;
    public List<String> dependencies;
    public int referenceCount;
}

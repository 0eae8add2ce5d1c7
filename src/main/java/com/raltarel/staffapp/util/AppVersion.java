/*
 * Holds a dotted numeric version and orders versions part by part as integers, so "1.10" sorts
 * after "1.9". A missing trailing part counts as zero, so "1" and "1.0" compare equal. equals and
 * hashCode follow that same rule.
 */
package com.raltarel.staffapp.util;

/**
 * Class used to verify versions
 *
 */

public class AppVersion implements Comparable<AppVersion>
{
    private String version;

    public AppVersion(String version)
    {
        if (version == null) throw new IllegalArgumentException("Version can not be null");

        // One or more digit groups joined by single dots: "1.2.3" passes, while "1..2", ".1", "1."
        // and "v1" throw.
        if (!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        
        this.version = version;
    }

    @Override
    public int compareTo(AppVersion appVersion)
    {
        if (appVersion == null)
            return 1;
        
        String[] currentSplits = this.getVersion().split("\\.");
        String[] inputSplits = appVersion.getVersion().split("\\.");
        
        // Number parts to compare
        int length = Math.max(currentSplits.length, inputSplits.length);
        for (int i = 0; i < length; i++)
        {
            int current = (i < currentSplits.length) ? Integer.parseInt(currentSplits[i]) : 0;
            int input = (i < inputSplits.length) ? Integer.parseInt(inputSplits[i]) : 0;
            
            if (current < input) return -1;
            if (current > input) return 1; 
        }
        // Equal
        return 0;
    } 

    public final String getVersion()
    {
        return version;
    }
    
    @Override
    public boolean equals(Object object)
    {
        if (this == object) return true;
        if (object == null) return false;
        if (AppVersion.class != object.getClass()) return false;
        return compareTo((AppVersion) object) == 0;
    }

    @Override
    public int hashCode()
    {
        // Trailing zero parts are left out, as compareTo ignores them.
        String[] splits = version.split("\\.");
        int end = splits.length;
        while (end > 1 && Integer.parseInt(splits[end - 1]) == 0) end--;
        // Example: "1.2.0" hashes as 31*1+2 = 33, the same as "1.2". The end > 1 guard keeps "0"
        // hashing to 0.
        int hash = 0;
        for (int i = 0; i < end; i++) hash = 31 * hash + Integer.parseInt(splits[i]);
        return hash;
    }
}

/*
 * Job priority levels as integers, where a larger value means a higher priority, from LOW (1) to
 * HIGH (3).
 */
package norriza.sdk.job;

public @interface Priority {
         int HIGH   = 3;
         int MEDIUM = 2;
         int LOW = 1;
}

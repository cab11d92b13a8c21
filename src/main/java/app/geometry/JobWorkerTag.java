/*
 * Empty type passed, as null, to the public JobWorker constructor.
 */
package app.geometry;

public final class JobWorkerTag {
}

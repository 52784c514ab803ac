/*
 * Callback an adapter invokes when its initialize call has completed.
 */
package dortanex.tech.unfiled;

public interface AdapterInitializationListener {

    void onInitializationFinished();
}

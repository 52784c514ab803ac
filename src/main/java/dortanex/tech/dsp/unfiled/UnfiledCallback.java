/*
 * One-method callback receiving a Type result on success; it has no failure method.
 */
package dortanex.tech.dsp.unfiled;

public abstract class UnfiledCallback<Type> {

    public abstract void onSuccess(Type result);

}

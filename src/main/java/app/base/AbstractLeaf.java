/*
 * The only public class in the chain from AbstractRoot through AbstractLevel, so code outside
 * app.base can extend it.
 */
package app.base;

public abstract class AbstractLeaf extends AbstractLevel {

}

// Stands in for the maker's library class commonlibrary.model.AbstractModel: the base of the models and the kinds of failure.
package commonlibrary.model;

public abstract class AbstractModel {
    public enum HttpError { NETWORK, SERVER, PARSE }
}

// Stand-in for tv.guojiang.core (outside code no registry serves): a request whose public fields
// ApiClient sends as form fields, a File field with @PartName as a multipart part.
package tv.guojiang.core.network.request;

public class BaseRequest {
}

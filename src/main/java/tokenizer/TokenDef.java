/*
 * Holds a token definition's type, optional ID and method call, and renders them as "token { type
 * id.call }", dropping the space and any part whose field is null.
 */
package tokenizer;

public class TokenDef {

	public String type;
	public String tokenID;
	public MethodCall methodCall;
	
	public TokenDef(){
		this.type = null;
		this.tokenID = null;
		this.methodCall = null;
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("token { ");
		buffer.append(type);
		if(tokenID != null || methodCall != null) {
			buffer.append(" ");
		}
		if(tokenID != null) {
			buffer.append(tokenID);
			buffer.append(".");
		}
		if(methodCall != null) {
			buffer.append(methodCall.toString());
		}
		buffer.append(" }");
		return buffer.toString();
	}
}

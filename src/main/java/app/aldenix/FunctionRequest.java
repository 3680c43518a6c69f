/*
 * Builds the JSON body for a function request from an integer type and one integer parameter.
 */
package app.aldenix;

import java.io.Serializable;

import org.json.JSONObject;

public class FunctionRequest implements Serializable{
    private int functionType;
    private int parameter1;

    public FunctionRequest(int functionType,int parameter1) {
        this.functionType = functionType;
        this.parameter1 = parameter1;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("function_type", functionType);
            // only these function types carry a parameter
            switch (functionType) {
                case 14:
                case 16:
                    // For example, type 14 with parameter 3 gives function_type 14 and parameter1
                    // 3, while type 5 gives only function_type.
                    json.put("parameter1", parameter1);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}

/*
 * Pairs a mutable error message with up to four untyped parameters, which the constructors fill in
 * order.
 */
package api.model

class ErrorInfo(var message: String) {

    var param1: Any? = null
    var param2: Any? = null
    var param3: Any? = null
    var param4: Any? = null

    constructor(message: String, param1: Any) : this(message) {
        this.param1 = param1
    }

    /**
     * Because param3 and param4 have defaults, calls with two or three arguments resolve here.
     */
    constructor(message: String, param1: Any, param2: Any, param3: Any? = null, param4: Any? = null) : this(message) {
        this.param1 = param1
        this.param2 = param2
        this.param3 = param3
        this.param4 = param4
    }
}

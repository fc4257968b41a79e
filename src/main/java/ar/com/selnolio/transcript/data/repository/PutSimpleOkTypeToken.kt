/*
 * Named Gson TypeToken subclass capturing SimpleOkResponse as its generic type.
 */
package ar.com.selnolio.transcript.data.repository

import ar.com.selnolio.transcript.data.api.SimpleOkResponse
import com.google.gson.reflect.TypeToken

class PutSimpleOkTypeToken : TypeToken<SimpleOkResponse>()

/*
 * Gson TypeToken subclass whose type is Project, used to describe parsing targets.
 */
package ar.com.selnolio.transcript.data.repository

import ar.com.selnolio.transcript.data.api.Project
import com.google.gson.reflect.TypeToken

class PostProjectTypeToken : TypeToken<Project>()

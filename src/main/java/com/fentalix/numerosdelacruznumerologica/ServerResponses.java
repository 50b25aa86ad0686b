/*
 * Parses one server reply into a status, a message and an array of its '|'-separated fields.
 * Getters read fields from that array by position, and getError turns a code into display text.
 * The writer methods store the reply's records in local SQLite tables. The constructor's split is
 * shared by every method, and setZonas later replaces that array with its own split. Records are
 * ';'-separated, and eight-character date values are rewritten with dashes. Rows are inserted
 * either through '?' placeholders or through one INSERT ... SELECT chain joined by UNION ALL.
 * Where a writer wraps its work in try, an exception ends in the showMsg dialog instead of
 * reaching the caller.
 */
package com.fentalix.numerosdelacruznumerologica;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

/**
 * Holds one parsed reply, so build a new instance per reply; setZonas changes the shared field
 * array in place.
 */
public class ServerResponses  {
	
	/**
	 * Reply split on '|': index 0 is the status and later indexes are fields read by position. It
	 * stays null when the reply is exactly "OK" or has no '|' after its first character.
	 */
	String[] temp;
	/**
	 * Status code: the first field, "OK" for an exact "OK" reply, or "Aviso" when the reply could
	 * not be split.
	 */
	String resp;
	/**
	 * Second field of the reply. Writers skip their work when it is "0", and getMsg translates it
	 * as a code.
	 */
	String msg;
	String resComp;/***sin el servidor*/
	/**
	 * Used for the Toast in getError and for the dialogs from showMsg.
	 */
	Context context;
	
	public ServerResponses(String res,Context cnt){
		context=cnt;
		
		// Drops any text before "OK|" or "ER|". For example "xyOK|5|ab" has "OK|" at index 2 and
		// becomes "OK|5|ab". A marker already at index 0 leaves the reply unchanged, and "OK|" is
		// looked for before "ER|".
		if (res.indexOf("OK|")>0)
			res=res.substring(res.indexOf("OK|"),res.length());
		else if (res.indexOf("ER|")>0)
			res=res.substring(res.indexOf("ER|"),res.length());

		resComp=res;
		
		// An exact "OK" carries no fields, so temp stays null and every getter that indexes temp
		// throws for such a reply.
		if (res.equals("OK")){
			resp="OK";
			msg="";
			
		}else if (res.indexOf("|")>0){
			// split drops trailing empty strings, so "OK|5|ab" gives ["OK","5","ab"], while "OK|"
			// gives a single element and reading temp[1] then throws.
			temp = res.split("\\|"); 
			resp=temp[0];
			msg=temp[1];
		}else {
			// Also reached when the only '|' is at index 0, because indexOf must be above 0.
			resp="Aviso";
			msg=  "La informacion recibida fue inesperada.";
			
		}
		
	}   
	/**
	 * Returns the second field for an OK reply and "" for any other status.
	 */
	String getIdRec(){
		if (resp.equals("OK"))
			return temp[1];
		else
			return "";
	}
	/**
	 * Both branches read the sixth field, so the status makes no difference and the reply needs at
	 * least six fields.
	 */
	String getIsAds(){
		if (resp.equals("OK"))
			return temp[5];
		else
			return temp[5];
	}
	/**
	 * Both branches read the eighth field whatever the status.
	 */
	String getIsChat(){
		if (resp.equals("OK"))
			return temp[7];
		else
			return temp[7];
	}
	/**
	 * Returns the third field for an OK reply, "" otherwise.
	 */
	String getIdPag(){
		if (resp.equals("OK"))
			return temp[2];
		else
			return "";
	}
	String getResp(){
		return resp;
	}
	/**
	 * Summarises the status code alone, not msg. "ERR" and "ER" share one text, and any other
	 * non-OK status gets the unknown-message text.
	 */
	String getSmsResp(){
		if (resp.equals("OK"))
			return "Operacion exitosa";
		else if (resp.equals("ERR") || resp.equals("ER") )
			return "Lottery Plus";
		else
			return "Mensaje desconocido";
	}
	
	/**
	 * The whole reply after the prefix trim; the block-based writers split this themselves.
	 */
	String getRespComp(){
		return resComp;
	}
 
	/**
	 * Translated text for msg; for the "SN" code every call also shows a Toast.
	 */
	String getMsg(){
		return getError(msg);
	}
	/**
	 * The raw code, without translation or the Toast side effect.
	 */
	String getMsgOnly(){
		return msg;
	}
	/**
	 * getP1 to getP3 read the second to fourth fields whatever the status.
	 */
	String getP1(){
		return temp[1];
	}
	String getP2(){
		return temp[2];
	}
	String getP3(){
		return temp[3];
	}
	
	/**
	 * Reads the same field as getP2 and getIdSes.
	 */
	String getDet(){
		return temp[2];
	}
 
	String getIdSes(){
		if (resp.equals("OK"))
			return temp[2];
		else
			return "";
	}
	/**
	 * Checks exact codes in order and returns the first match. Any code containing "LCE" keeps its
	 * other text with that part replaced, e.g. "LCE 500" gives the limit text followed by " 500".
	 * Codes "01" to "06" take a detail from the whole reply, and any other value comes back
	 * unchanged.
	 */
	private String getError(String error){
		if(error.equals("BNE"))
			return "Punto no asociado a la estacion";
		else if(error.equals("DNA"))
			return "Deposito no aceptado";
		else if(error.equals("PNV"))
			return "Parametros no validos";
		else if(error.equals("FNI"))
			return "Funci\ufffdn no implementada";
		else if(error.equals("EI"))
			return "Estaci\ufffdn Inactiva";
		else if(error.equals("VI"))
			return "VI";
		else if(error.equals("UNE"))
			return "Usuario no encontrado";
		else if(error.equals("PI"))
			return "Param. Incorrectos";
		else if(error.equals("ES"))
			return  "Error del Sistema";
		else if(error.equals("EB"))
			return "Error de Base de Datos";
		else if(error.equals("UN"))
			return "UN";
		else if(error.equals("UI"))
			return "Usuario Inactivo";
		else if(error.equals("UX"))
			return "Us. no asoc. a Estac.";
		else if(error.equals("ENE"))
			return "Estaci\ufffdn no encontrada";
		else if(error.equals("EI"))
			return "Estaci\ufffdn Inactiva";
		else if(error.equals("EX"))
			return "Estaci\ufffdn no con Banca";
		else if(error.equals("EA"))
			return "Estaci\ufffdn no p/ Venta";
		else if(error.equals("SN")){
			// Side effect of translating: each lookup of "SN" shows this long Toast again before
			// returning the code itself.
			Toast.makeText(context, "Sesion no encontrada", Toast.LENGTH_LONG).show();
		 return "SN";
		}else if(error.equals("SI"))
			return "Sesi\ufffdn Inv\ufffdlida"; 
		else if(error.equals("BN"))    
			return "Banca No Encontrada";
		else if(error.equals("BI"))
			return "Banca Inactiva";  
		else if(error.equals("LE"))
			return "Licencia Excedida";
		else if(error.equals("CE")) 
			return "El sorteo ya esta Cerrado.";
		else if(error.equals("LC"))
			return "L\ufffdm. de Cr\ufffdd. Excedido";  
		else if(error.equals("ND"))
			return "N\ufffdmeros Gan. No Disponibles"; 
		else if(error.equals("TP"))
			return  "Ticket en Proceso"; 
		else if(error.equals("TA"))
			return "Ticket anulado anteriormente";  
		else if(error.equals("TN"))
			return "Ticket no encontrado";  
		else if(error.equals("TG"))
			return "Ticket no ganador";   
		else if(error.equals("TY"))
			return "Ticket ya pagado";  
		else if(error.equals("TX"))
			return "Ticket no se puede pagar"; 
		else if(error.equals("MI"))
			return "Monto Incorrecto"; 
		else if(error.equals("FC"))
			return "Falta Config. para Recargarga";
		else if(error.equals("NP"))
			return "Recarga no posible";
		else if(error.equals("RN"))
			return "Recarga no encontrada";
		else if(error.equals("FN"))
			return "Telef\ufffdnica no encontrada";
		else if(error.equals("ER"))
			return "Error recargando";
		else if(error.equals("LCE"))
			return "L\ufffdmite de cr\ufffddito excedido por";
		else if(error.equals("RE"))
			return "Jugadas rechazadas"  ;
		else if(error.equals("CX"))
			return "Credito Excedido";
		else if(error.equals("JNE"))
			return "Jugadas no encontrada";
		else if(error.equals("DN"))
			return "Datos no disponibles"  ;
		else if(error.indexOf("LCE")>=0)
			return error.replace("LCE","Limite de cr\ufffddito excedido");
		else if (error.equals("01") || error.equals("02") ||error.equals("03") ||error.equals("04") ||error.equals("05") ||error.equals("06")  ){
		
			// The detail comes from the whole reply: its fourth field when there is one, else its
			// third.
			String[] temp=resComp.split("\\|");
			// This local array shadows the temp field, so the shared split is left untouched.
			if (temp.length>3)
				return temp[3];
			else 
				return temp[2];
		
		}else
			return error;
	}
	
	/**
	 * Builds a quoted, comma-separated list from vec[1] up to vec[debde-1]. For example vec
	 * {"OK","a","b"} with debde 3 gives "'a','b'". debde must be at least 2, because an empty list
	 * makes substring(0,-1) throw.
	 */
	String genInsert(String vec[],int debde ){
		String ins="";
		for (int i=1;i<debde;i++){
			ins+="'"+vec[i]+"',";
		}
		ins = ins.substring(0,(ins.length()-1));
		return ins;
		
	}

/**
 * Replaces the DATCLISOL row with fields 2 to 12 of the reply, bound through placeholders. The
 * table is emptied before the status check, so a non-OK reply still leaves it empty. A reply with
 * fewer than twelve fields throws inside the try and ends in the error dialog.
 */
void getDataCliSol(SQLiteDatabase db){
     
	db.delete("DATCLISOL","",null);
	if (resp.equals("OK")){
 
		try{
			String[] args=new String[11];
			for (int i=1;i<12;i++){
				args[i-1]=temp[i];
			}
			db.execSQL("INSERT INTO  DATCLISOL (IDCLIENTE ,TIPO ,ZONA ,IDENT ,NOMBRE ,APELLIDO1 ,APELLIDO2 , DIRECCION , TELEFONO , CELULAR ,EMPRESA )VALUES("+placeholders(args.length)+");", args); 
			
		}catch(Exception e){
			showMsg(e.getMessage());
			
		
		}
	
	
	
	}
	

}
/**
 * Rebuilds SOLICITUD. The second field holds the record count and each following field holds one
 * ';'-separated record whose fourth value is a date. Each record needs six values to match the
 * columns. There is no transaction, so a failure part way keeps the rows already inserted.
 */
void getSol(SQLiteDatabase db){
	if (resp.equals("OK")){
		try{
			db.delete("SOLICITUD","",null);
			// The count is reparsed on every pass; a count of 2 reads temp[2] and temp[3].
			for (int i=0;i<Integer.parseInt(temp[1]);i++){
				
				String dat=temp[i+2];
				String[] vec=dat.split(";");
				String[] args=new String[vec.length];
				for(int m=0;m<vec.length;m++){
					if (m==3)
						args[m]=convertFecha(vec[m]);
					else
						args[m]=vec[m];
					
				}
				db.execSQL("INSERT INTO  SOLICITUD (IDSOLICITUD,IDENT, CLIENTE,FECHA,MONTO  ,ESTADO )VALUES("+placeholders(args.length)+");", args); 	
			
			}
	
			
		}catch(Exception e){
			showMsg(e.getMessage());
			
		}  
		
	}

}
/**
 * Fills one CONSREC row from fields 2 to 26. Positions 8 and 15 map to FECHAPRE and FECHAPAG and
 * go through convertFecha.
 */
void getConsRec(SQLiteDatabase db){
	if (resp.equals("OK")){
		try{
			db.delete("CONSREC","",null);
			String[] args=new String[25];
			for (int  j=1;j<26;j++){
				if (j!=8 && j!=15)
					args[j-1]=temp[j];
				else
					args[j-1]=convertFecha(temp[j]);
			}
			db.execSQL("INSERT INTO CONSREC (IDENTIF ,CLIENTE ,DIRECCION ,UBICACION  ,TELEFONO  ,CELULAR  ,IDPRESTAMO ," +
					"  FECHAPRE ,MONTPREST , CUOTAS  ,IDRECIBO , IDPAGO ,TIPOREC , IDCUOTA," +
					"FECHAPAG ,SINIC ,CAPITALREC      ,INTERESREC , MORAREC  ,SFINAL," +
					"CARGOS ,IMPORTETOT  ,IMPORTEREC ,IMPORTEDEV,MONTATRAS ) VALUES("+placeholders(args.length)+");", args);
			
		}catch(Exception e){
			showMsg(e.getMessage());
			
		}  
	}

}
/**
 * Works like getSol but for RECIBOS: nine values per record, with the third one (FECHA) converted.
 */
void getRec(SQLiteDatabase db){
	if (resp.equals("OK")){
		try{
			db.delete("RECIBOS","",null);
			for (int i=0;i<Integer.parseInt(temp[1]);i++){
				String dat=temp[i+2];
				String[] vec=dat.split(";");
				String[] args=new String[vec.length];
				for (int j=0;j<vec.length;j++){
					if (j!=2)
						args[j]=vec[j];
					else
						args[j]=convertFecha(vec[j]);
				}
				db.execSQL("INSERT INTO  RECIBOS (IDRECIBO,IDPAGO, FECHA ,CUOTAS ,CAPITAL ,INTERES,MORA,CARGOS,IMPORTE )VALUES("+placeholders(args.length)+");", args); 
					
			
			}
			
		}catch(Exception e){
			showMsg(e.getMessage());
			
		} 
	}

}
 
/**
 * Each field after the status is one bank written as id;description;active. Extra values in a
 * record are ignored, and fewer than three throw.
 */
void setBanFormPag(SQLiteDatabase db){
	if (resp.equals("OK")){
		try{
			db.delete("BANCO","",null);
			for (int i=1;i<temp.length;i++ ){
				String datAux=temp[i];
				String[] vecAux=datAux.split(";");
				db.execSQL("INSERT INTO  BANCO ( IDBANCO ,DESCRIPCION,ACTIVO)VALUES(?,?,?);", new Object[]{vecAux[0],vecAux[1],vecAux[2]}); 	
			
			}
		
				
			
		}catch(Exception e){
			showMsg(e.getMessage());
			
		}
	}

}
 
	 
	/***
	 * Metodo que recibe la respuesta de iniciar sesion y los datos iniciales
	 * @param db
	 */
	String getDataIniSes(SQLiteDatabase db){
		// vec[0] is the return value. It stays "" when nothing is parsed, holds the text before
		// the first "!" in that case, or holds the first ';' value otherwise.
		String[] vec={""};
		
		if (resp.equals("OK")){
			db.delete("PERMISOS","",null);
			
			// When msg contains "!", no permissions are stored and the text before it is returned.
			if (msg.indexOf("!")>0){
				vec=msg.split("!");
			}else{
				// Without "!", msg is ';'-separated and its second to tenth values fill the nine
				// permission columns.
				vec=msg.split(";");
				db.execSQL("INSERT INTO PERMISOS (CREAPRODUCTO, CREARFACTURA , CREARCLIENTE , CREARRECPAGOS  , IMPCOPIASFAC  , ANULFAC  , ANULREC  , IMPCOPIASREC,CREACATEGORIA   )VALUES(?,?,?,?,?,?,?,?,? );",
							new Object[]{vec[1],vec[2],vec[3],vec[4],vec[5],vec[6],vec[7],vec[8],vec[9]});
			}
			
			// ALIAS takes the third field plus a trailing space, or is cleared when the reply has
			// only two fields. This runs however msg was split.
			if (temp.length>2){
				db.execSQL("UPDATE CONFIGURACION SET  ALIAS=? ", new Object[]{temp[2]+" "});
			}else{
				db.execSQL("UPDATE CONFIGURACION SET  ALIAS='' ");
			}
		}
		// When resp is not "OK" nothing is stored and "" is returned.
		return vec[0];
	}
	/**
	 * Returns the number of MONEDA rows; moveToFirst does not change that count.
	 */
	private int isMoneda(SQLiteDatabase db){
	       String sqlQuery = "SELECT IDMONEDA FROM  MONEDA   " ;
	       Cursor c1 = db.rawQuery(sqlQuery, null);
	       int count=0;
	       if (c1!=null){ 
	    	   count= c1.getCount();
	    	   c1.moveToFirst(); 
	    	 }
	    	c1.deactivate();
	    	c1.close();
	    	
	  
	        
			return count;
	}
	/**
	 * Returns the number of BANCO rows, counted the same way.
	 */
	private int isBancos(SQLiteDatabase db){
	       String sqlQuery = "SELECT IDBANCO FROM  BANCO   " ;
	       Cursor c1 = db.rawQuery(sqlQuery, null);
	       int count=0;
	       if (c1!=null){ 
	    	   count= c1.getCount();
	    	   c1.moveToFirst(); 
	    	 }
	    	c1.deactivate();
	    	c1.close();
	    	
	  
	        
			return count;
	}
/**
 * Returns the number of CONCEPTOS rows.
 */
private int isConceptos(SQLiteDatabase db){
  	String sqlQuery = "SELECT IDSERVICIO FROM  CONCEPTOS   " ;
    Cursor c1 = db.rawQuery(sqlQuery, null);
    int count=0;
    if (c1!=null){ 
 	   count= c1.getCount();
 	   c1.moveToFirst(); 
 	 }
 	c1.deactivate();
 	c1.close();
 	return count;
}
	/**
	 * Returns the number of SERVICIO rows.
	 */
	private int isServicios(SQLiteDatabase db){
       String sqlQuery = "SELECT IDSERVICIO FROM  SERVICIO   " ;
       Cursor c1 = db.rawQuery(sqlQuery, null);
       int count=0;
       if (c1!=null){ 
    	   count= c1.getCount();
    	   c1.moveToFirst(); 
    	 }
    	c1.deactivate();
    	c1.close();
    	
	  
        
		return count;
}

	/**
	 * Rebuilds SEGUIMIENTO only for an OK reply whose second field is not "0". Records start at
	 * the third field, each with sixteen ';' values whose last three are dates. All rows go into
	 * one statement, so it adds every record or none. The delete runs separately, so a failed
	 * insert leaves the table empty.
	 */
	void getCuotasSeguimiento(SQLiteDatabase db){
		if (resp.equals("OK")){
			if (!(msg.equals("0"))){
				try{
					db.delete("SEGUIMIENTO","",null); 
 
					String inserts="";
				for (int i=2;i<temp.length;i++ ){
					String datAux=temp[i];
					String[] vecAux=datAux.split(";");
					inserts+=" SELECT "+quote(vecAux[0])+","+quote(vecAux[1])+","+quote(vecAux[2])+","+quote(vecAux[3])+","+quote(vecAux[4])+","+quote(vecAux[5])+","
					+quote(vecAux[6])+","+quote(vecAux[7])+","+quote(vecAux[8])+","+quote(vecAux[9])+","+quote(vecAux[10])+","+quote(vecAux[11])+","+quote(vecAux[12])
					+","+quote(convertFecha(vecAux[13]))+","+quote(convertFecha(vecAux[14]))+","+quote(convertFecha(vecAux[15]))+" UNION ALL";  
				}
				// Each record adds " SELECT " and " UNION ALL", so a length above 8 means at least
				// one record. Cutting the last nine characters removes "UNION ALL" and keeps its
				// leading space.
				if (inserts.length()>8){
					db.execSQL("INSERT INTO SEGUIMIENTO (IDCLIENTE,CLIENTE,IDENTIF,DIRECCION,TELEFONO,CELULAR,EMPRESA, MONTPREST  ,MONTVENC  ,PLAZO  ,CANTCUOTA  ,CUOTPAGADA  ,CUOTVENC  ,FECPRIMCUO  ,FECPROXCUO  ,FECULTPAGO   )   "+inserts.substring(0,(inserts.length()-9))+" ;")	;
	
					} 	
				}catch(Exception e){
					showMsg("Error: "+e.getMessage());
					
				}
				
			}
		}
		

		
		
	}

	/**
	 * Puts dashes after the fourth and sixth characters of a yyyyMMdd value, e.g. "abcdefgh"
	 * becomes "abcd-ef-gh". Characters after the eighth are dropped, and a shorter input throws
	 * StringIndexOutOfBoundsException.
	 */
	private String convertFecha(String fecha){
		return fecha.substring(0,4)+"-"+fecha.substring(4,6)+"-"+fecha.substring(6,8);
	}

	/**
	 * Wraps the value in single quotes and doubles any quote inside it, e.g. it's becomes 'it''s',
	 * so the value can be joined into SQL as a literal.
	 */
	private static String quote(String value){
		return DatabaseUtils.sqlEscapeString(value);
	}

	/**
	 * Builds the placeholder list for a bound INSERT: 3 gives "?,?,?" and 0 gives "".
	 */
	private static String placeholders(int count){
		StringBuilder sb=new StringBuilder();
		for (int i=0;i<count;i++){
			if (i>0)
				sb.append(',');
			sb.append('?');
		}
		return sb.toString();
	}
	
	
	
	
	/**
	 * Appends installments for one loan without clearing CUOTAS first. The second field is both
	 * the count and msg, so "0" skips the work. Each following record holds six values with a date
	 * third. The client and loan arguments fill the last two columns.
	 */
	void getCuotas(SQLiteDatabase db,String prest,String client){
		if (resp.equals("OK")){
			if (!(msg.equals("0"))){
				try{
			int cuo=Integer.parseInt(temp[1]);
			String inserts="";
					for (int i=0;i<cuo;i++){
					String datAux=temp[i+2];
					String[] vecAux=datAux.split(";");
					String inser2="";
					for (int j=0;j<vecAux.length;j++){
						if (j==2)
							inser2+=quote(convertFecha(vecAux[j]))+",";
						else
						inser2+=quote(vecAux[j])+",";
					}
					inserts+=" SELECT "+inser2.substring(0,(inser2.length()-1))+","+quote(client)+","+quote(prest)+" UNION ALL"; 
				}
		db.execSQL("INSERT INTO CUOTAS (IDCUOTA,TIPOCUOTA,FECHA,CAPITALREC,INTERESREC,MORAREC,IDCLIENTE,IDPRESTAMO)   "+inserts.substring(0,(inserts.length()-9))+" ;")	;
					 	
				}catch(Exception e){
					showMsg(e.getMessage());
						
					}
		}
			
	}
		
	}	  
	
	/**
	 * Replaces one loan and its installments. The old rows are deleted outside the try, so a
	 * failure there reaches the caller. The second field is the loan record with a date as its
	 * eleventh value; the third field counts the installments listed from the fourth field on.
	 * Returns true only when installments were inserted; "0" returns false after the loan row is
	 * stored.
	 */
	boolean getCuotasFecha(SQLiteDatabase db,String prest,String client){
		if (resp.equals("OK")){
			if (!(msg.equals("0"))){
				db.execSQL(  "DELETE FROM CUOTAS  WHERE IDPRESTAMO=? AND IDCLIENTE=? ", new Object[]{prest,client}); 
				db.execSQL(  "DELETE FROM PRESTAMO WHERE  IDPRESTAMO=? AND IDCLIENTE=?", new Object[]{prest,client});
				
				try{
					String vec[]=temp[1].split(";");
					String valores="";
					
						for(int i=0;i<vec.length;i++){
							if (i!=10)
							valores+=quote(vec[i])+",";
							else //10
								valores+=quote(convertFecha(vec[i]))+",";
						
						}
					 
						 
						
						// The client argument is appended as the last value for IDCLIENTE, so the
						// loan record needs thirteen values.
						db.execSQL("INSERT INTO PRESTAMO (IDPRESTAMO,CANTCUOTAS,MONTPREST,MONTDEVOLV,MONTRECIB,MONTATRASADO,CAPITAL,INTERES,PORMORA,DIASGRACIA,FECHA,IDMONEDA,TIPOPLAZO,IDCLIENTE)VALUES ("+valores.substring(0,(valores.length()-1))+","+quote(client)+");")	;

						if (temp[2].equals("0")){
							return false;
						}
						
						String inserts="";
								for (int i=0;i<Integer.parseInt(temp[2]);i++){
								String datAux=temp[i+3];
								String[] vecAux=datAux.split(";");
								// Installment dates go through formatFecha, so a value shorter
								// than eight characters is stored as received instead of failing.
								inserts+=" SELECT "+quote(vecAux[0])+","+quote(vecAux[1])+","+quote(formatFecha(vecAux[2]))+","+quote(vecAux[3])+","+quote(vecAux[4])+","+quote(vecAux[5])+","+quote(client)+","+quote(prest)+"    UNION ALL"; 
							}
							
							
						int larg=inserts.length()-9;
						
							db.execSQL("INSERT INTO CUOTAS (IDCUOTA,TIPOCUOTA,FECHA,CAPITALREC,INTERESREC,MORAREC,IDCLIENTE,IDPRESTAMO)   "+inserts.substring(0,larg)+" ;")	;
							
							 return true;
		
			
				}catch(Exception e){
					
					showMsg(e.getMessage());
					
					
				}
			}
			
		}
		return false;
		
		
	}
/**
 * Does the same rewrite as convertFecha, but returns the input unchanged when it is too short,
 * e.g. "abc" stays "abc".
 */
private static String formatFecha(String det){
	try{
		det=det.substring(0,4)+"-"+det.substring(4,6)+"-"+det.substring(6,8);
		return det;
	}catch(Exception e){
		return det;
			
		
	}
	
	
}
	
	/**
	 * Replaces one loan and its installments. The loan record's first value is its id and moves to
	 * the end of the VALUES list. Its second value gives the number of installment records that
	 * follow from the third field. The loan row takes its id from the reply, while the installment
	 * rows take the prest argument.
	 */
	void getDataOnePrest(SQLiteDatabase db,String prest,String client){
		
		if (resp.equals("OK")){
			if (!(msg.equals("0"))){
				try{
					
					 db.execSQL(  "DELETE FROM PRESTAMO WHERE  IDPRESTAMO=? AND IDCLIENTE=?", new Object[]{prest,client});
					 db.execSQL(  "DELETE FROM CUOTAS  WHERE IDPRESTAMO=? AND IDCLIENTE=? ", new Object[]{prest,client}); 
					 
					 String[] vec=temp[1].split(";");
						 
						String ins="";
						String idPrest="" ;
						int cuotas=0;
						    
						  for(int i=0;i<vec.length;i++){
							  
							  // Index 0 becomes ",'id'" in idPrest so it lands in the IDPRESTAMO
							  // slot after the other values; index 10 is the date.
							  if (i!=0){
								  if (i!=10)
								  ins+=quote(vec[i])+",";
								  else
									  ins+=quote(convertFecha(vec[i]))+",";
							  }else
								  idPrest+=","+quote(vec[0]);
							  
							  if (i==1){
								  cuotas=Integer.parseInt(vec[i]);  
							  }
						  }
						 
						 db.execSQL("INSERT INTO PRESTAMO (CANTCUOTAS,MONTPREST,MONTDEVOLV,MONTRECIB,MONTATRASADO,CAPITAL,INTERES,PORMORA,DIASGRACIA,FECHA,IDMONEDA,   IDPRESTAMO, IDCLIENTE)VALUES ("+ins.substring(0,(ins.length()-1))+idPrest  +","+quote(client)+");")	;

						String inserts="";
						for(int j=0;j<cuotas;j++ ){
							String dat=temp[2+j];
							String[] dd=dat.split(";");
							String inser2="";
							for (int k=0;k<dd.length;k++){
								if (k==2)
									inser2+=quote(convertFecha(dd[k]))+",";
								else
									inser2+=quote(dd[k])+",";
							}
							  inserts+=" SELECT "+inser2.substring(0,(inser2.length()-1))+","+quote(client)+","+quote(prest)+" UNION ALL"; 
						}
						 
						
						// With zero installments no statement runs, because the empty string
						// cannot be trimmed.
						if (!inserts.equals(""))
						db.execSQL("INSERT INTO CUOTAS (IDCUOTA,TIPOCUOTA,FECHA,CAPITALREC,INTERESREC,MORAREC,IDCLIENTE,IDPRESTAMO)   "+inserts.substring(0,(inserts.length()-9))+" ;")	;
					

				}catch(Exception e){
					showMsg(e.getMessage());
					
				}
						 
			
			}
				
		}
			
			
		}
	         
	/**
	 * Full resync: empties CUOTAS, CLIENTE and PRESTAMO, then walks the nested reply with pos as a
	 * cursor. For example ["OK","1",client with 1 loan,loan with 2 installments,q1,q2] reads the
	 * client at 2, the loan at 3 and the installments at 4 and 5, leaving pos at 6.
	 */
	void getData(SQLiteDatabase db){

		if (resp.equals("OK")){
			if (!(msg.equals("0"))){
				try{
			    db.delete("CUOTAS","",null); 
				db.delete("CLIENTE","",null); 
				db.delete("PRESTAMO","",null); 
				String inserts="";

				 
				String idPrest="";
				int larg=0;
				int cuo=0; 
				int cantPrest=0;
				int pos=2;
				 
				int t=Integer.parseInt(temp[1]);
				
				for (int i=1;i<=t;i++ ){
					String datAux=temp[pos];
					String[] vecAux=datAux.split(";");
					inserts="";
					idPrest="";
					for (int j=0;j<vecAux.length;j++){
						
						// The ninth client value is the number of loan records that follow it.
						if (j==8)
							cantPrest=Integer.parseInt(vecAux[j]);
						
						
						if (j==0)
							idPrest+=","+quote(vecAux[0]);
						
						
						
						// Quotes are doubled by hand here, which gives the same result as quote.
						inserts+="'"+vecAux[j].replace("'", "''")+"',";
					}
				 			
					
					larg=inserts.length()-1;

					if (!(inserts.equals("")))
					inserts=inserts.substring(0,larg);
					
				db.execSQL("INSERT INTO CLIENTE (IDCLIENTE,IDENTIF,NOMBRE,APODO,DIRECCION,UBICACION,TELEFONO,CELULAR,CANTPRESTAMO)VALUES ("+inserts+");");
				 
					pos=pos+1;
			 		
			 		inserts="";

			 		// idPrestAux keeps ",'clientId'" so that each loan starts from the client id
			 		// before its own loan id is added.
			 		String idPrestAux=idPrest;

			for (int l=0;l<cantPrest;l++){	
				 
				 // With a single loan the loop runs once, and idPrest already equals idPrestAux.
				 if (cantPrest>1)
					 idPrest=idPrestAux;
				String datPrest=temp[pos];
				String[] vecPrest=datPrest.split(";");
				
				String s="";
				
				for (int kl=0;kl<vecPrest.length;kl++){ 
					// The fourteenth loan value is the installment count and is not stored. The
					// first value is added after the client id, so idPrest ends as
					// ",'client','loan'" and fills IDCLIENTE and IDPRESTAMO.
					if (kl==13)
					cuo=Integer.parseInt(vecPrest[kl]);
					else{
							if (kl!=0 )
							    if (kl!=10)
							    	s+=quote(vecPrest[kl])+",";
							    else{ //10
							    	s+=quote(convertFecha(vecPrest[kl]))+",";
								 }
							
							else
								idPrest+=","+quote(vecPrest[0]);
							
							}
				}
				db.execSQL("INSERT INTO PRESTAMO (CANTCUOTAS,MONTPREST,MONTDEVOLV,MONTRECIB,MONTATRASADO,CAPITAL,INTERES,PORMORA,DIASGRACIA,FECHA,IDMONEDA,TIPOPLAZO,IDCLIENTE,IDPRESTAMO)VALUES ("+s.substring(0,s.length()-1)+idPrest+");");
				 
		pos=pos+1; 
		
				inserts="";
					
		for (int z=0;z<cuo;z++){
			String DATCUOTAS=temp[pos+z];
			
			String[] vecCuotas=DATCUOTAS.split(";");
			
			s="";
			for (int s2=0;s2<vecCuotas.length;s2++)
				if (s2==2)
				{
					s+=quote(convertFecha(vecCuotas[s2]))+",";
				}else
					s+=quote(vecCuotas[s2])+",";
			
			// Every installment row ends with the same client and loan ids from idPrest.
			inserts+=" SELECT "+s.substring(0,s.length()-1)+idPrest+" UNION ALL";
	 
 		}if (!inserts.equals("")){
 			db.execSQL("INSERT INTO CUOTAS (IDCUOTA,TIPOCUOTA,FECHA,CAPITALREC,INTERESREC,MORAREC,IDCLIENTE,IDPRESTAMO)   "+inserts.substring(0,(inserts.length()-9))+" ;")	;
			}
// Skips past this loan's installments, so pos points at the next loan or client record.
pos=pos+cuo;
				  				

		}
			
			}
			 
				}catch(Exception e){
					
					showMsg(e.getMessage());
					
					
				}
			}
			
		}
		
	}	
	
	
	           


/**
 * Replaces the CONFIGURACION row with fields 2 to 8 of the reply.
 */
public void setDataEmp(SQLiteDatabase db){

	if (resp.equals("OK")){
		try{
			db.delete("CONFIGURACION","",null);
				db.execSQL("INSERT INTO CONFIGURACION ( EMPRESA,DIRECCION,TELEFONO,SLOGAN,DISPOSITIVO,URLREMOTA,PUERTOREMOTO)" +
	 		"VALUES (?,?,?,?,?,?,?);", new Object[]{temp[1],temp[2],temp[3],temp[4],temp[5],temp[6],temp[7]}); 	
			
		}catch(Exception e){
			showMsg("Error en: "+e.getMessage());
			
		}
		
	}
	
	
}

/**
 * Shows a modal error dialog with the text added to a fixed prefix. The OK listener is empty
 * because pressing the button already closes the dialog.
 */
void showMsg(String error){
	new AlertDialog.Builder(context).setTitle("Error").setIcon(android.R.drawable.ic_dialog_info)
		.setMessage("Al parecer  hubo un error. "+error)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
}

/**
 * temp is null for an exact "OK" reply or one with no usable '|', so this throws
 * NullPointerException then.
 */
public int getRespLen(){
	return temp.length;
}

public String getMsgPuntos(){
	return temp[3];
}
/**
 * Both branches read the ninth field.
 */
public String getIsPlus(){
	if (resp.equals("OK"))
		return temp[8];
	else
		return temp[8];
	

}	 
String getpuntos(){
	if (resp.equals("OK"))
		return temp[2];
	else
		return "";
}	 

/**
 * Inserts each block after the status as one client with its charges and payments. No table is
 * cleared and there is no try, so parse errors reach the caller. In a block, '!' separates the
 * header, the '$'-separated charges and the payments. Each sum is the sixth value minus the
 * seventh: amounts 100 paid 40 and 50 paid 50 give 60.0.
 */
public void getBancas(SQLiteDatabase db,String cli) {
	if (resp.equals("OK")){
		if (!msg.equals("0")){
			  
			String dat =resComp;
				// Empty fields and an empty last header value become "--" so that positions stay
				// aligned after splitting.
				dat=dat.replace(";;", ";--;");
				dat=dat.replace(";!", ";--!");
				String bloques[]=dat.split("\\|");
				
			for (int i=1;i<bloques.length;i++){
								 
				String dat1=bloques[i];
				 
				String partes[]=dat1.split("!");
				 String cabezera[]=null;
				 
				//header
				if (partes.length>0 && partes[0].indexOf(";")>0){
					cabezera=partes[0].split(";");
				}
				  
				float cobro=0;
				float pagos=0;
				 
			
				//cobrar
				if (partes.length>1 && partes[1].indexOf(";")>0){
					String servc[]=partes[1].split("\\$");
					String serInserts="";
					cobro=0;
					for (int j=0;j<servc.length;j++){
						
						String[] ser=servc[j].split(";");	
						cobro+=Float.parseFloat(ser[5])-Float.parseFloat(ser[6])  ;
						
						
						//<0cargo;1 fecha;2 idmone;3 idserv;4concepto;5 monto;6 pagado>
						
						serInserts+=" SELECT "+quote(ser[0])+","+quote(ser[1])+","+quote(ser[2])+","+quote(ser[3])+","+quote(ser[4])+","+quote(ser[5])+","+quote(ser[6])+","+quote(cabezera[0])+"   UNION ALL";
					
					
					}
					if (serInserts.length()>0 ){
						db.execSQL("INSERT INTO DETASERVCOB (IDCARGO, FECHA,IDMONEDA,IDSERVICIO,IDCONCEPTO,IMPORTE,IMPPAGADO,IDCLIENTE) "+
								serInserts.substring(0,serInserts.length()-9)+" ;"); 	
					}
				}
				//pagar
				if (partes.length>2 ){
					String servc[]=partes[2].split("\\$");
					String serInserts="";
					pagos=0;
					
					for (int j=0;j<servc.length;j++){
						
						String[] ser=servc[j].split(";");				
						pagos+=Float.parseFloat(ser[5])-Float.parseFloat(ser[6])  ;
						//<0cargo;1 fecha;2 idmone;3 idserv;4concepto;5 monto;6 pagado>
						
						serInserts+=" SELECT "+quote(ser[0])+","+quote(ser[1])+","+quote(ser[2])+","+quote(ser[3])+","+quote(ser[4])+","+quote(ser[5])+","+quote(ser[6])+","+quote(cabezera[0])+"   UNION ALL";
						
					}
					if (serInserts.length()>0 ){
						db.execSQL("INSERT INTO DETASERVPAG (IDCARGO, FECHA,IDMONEDA,IDSERVICIO,IDCONCEPTO,IMPORTE,IMPPAGADO,IDCLIENTE) "+
								serInserts.substring(0,serInserts.length()-9)+" ;"); 	

					}
					
				} 
				
				if (partes.length>0 ){
					// cobro and pagos are added as float text, e.g. 60.0, and the ninth and tenth
					// header values are dates.
					String cli1=" SELECT "+quote(cabezera[0])+","+quote(cabezera[1])+","+quote(cabezera[2])+","+quote(cabezera[3])+","+quote(cabezera[4])+","+quote(cabezera[5])+","+quote(cabezera[6])+","+quote(cabezera[7])+","+cobro+","+pagos+","+quote(convertFecha(cabezera[8]))+","+quote(convertFecha(cabezera[9]))
								 +"  UNION ALL"	;
							 
							// cli1 always ends with " UNION ALL", so this test always passes and
							// trimming leaves a single SELECT.
							if (cli1.length()>0 ){
								 
								String cli2=cli1.substring(0,cli1.length()-9);
								db.execSQL("INSERT INTO CLIENTE (IDCLIENTE,IDENTIF,NOMBRE,APODO,DIRECCION,UBICACION,TELEFONO,CELULAR,COBRAR,PAGAR,ULTFECCOB,ULTFECPAG ) "+
										cli2+" ;"); 	
								 
					 
							// Logs the full statement at error level each time a client is
							// inserted.
							Log.e("ServerResponses","getBancas: "+cli2);
								
						}
					}

			}  
		}
	}
}

/**
 * Rebuilds BALANCES: each block after the status gives the id and the balance, and cli supplies
 * IDBANCA for every row.
 */
public void getBalances(SQLiteDatabase db,String cli) {

	if (resp.equals("OK")){
		if (!msg.equals("0")){
			try{
				
				db.delete("BALANCES","",null);
					String dat =resComp;

					String bal[]=dat.split("\\|");
					String insBal="";
					
					for (int i=1;i<bal.length;i++){
						
						String ser[]=bal[i].split(";");
						
						insBal+=" SELECT "+quote(ser[0])+","+quote(ser[1])+","+quote(cli)+" UNION ALL";
					}
					if (insBal.length()>0){
						db.execSQL("INSERT INTO BALANCES ( IDBALANCE,BALANCE,IDBANCA )   "+
								insBal.substring(0,(insBal.length()-9))+" ;");
					}		
					
					
			}catch(Exception e){
				showMsg("ERROR "+e.getMessage());
			}
		}}
}

/**
 * Rebuilds ZONA with five values per block. It overwrites the shared temp with the patched split,
 * so getters called afterwards see "--" for empty fields. The delete and the insert run outside
 * any try.
 */
public void setZonas (SQLiteDatabase db) {
	if (resp.equals("OK")){
		if (!msg.equals("0")){
			db.delete("ZONA","",null);
			 String dat =resComp;
			 // Every empty field becomes "--"; the second replace fills those the first one leaves
			 // when two come in a row.
			 dat=dat.replace(";;", ";--;");dat=dat.replace(";;", ";--;");
			 
			temp=dat.split("\\|");
			 String inTemp="";
			for (int i=1;i<temp.length;i++){
				String ar[]=temp[i].split(";");
				//ingreso de zonas
				 
				//<0poszon;1zona;2desc; 3desde;4hasta>
				inTemp+=" SELECT  "+quote(ar[0])+","+quote(ar[1])+","+quote(ar[2])+","+quote(ar[3])+","+quote(ar[4])+" UNION ALL" ;
		
			}
			if (inTemp.length()>0){
				db.execSQL("INSERT INTO ZONA (IDZONA,NOMZONA,DESCRIPCION,DESDE,HASTA) "+
					inTemp.substring(0,(inTemp.length()-9))+" ");
			}
			 
			  
		}
	}
}

/**
 * Rebuilds CONCEPTOS with six values per block, in the column order from IDSERVICIO to PARAMOV.
 */
public void setConceptos (SQLiteDatabase db) {

	if (resp.equals("OK")){
		if (!msg.equals("0")){
			try{
				db.delete("CONCEPTOS","",null);
				String dat =resComp;
				String con[]=dat.split("\\|");
				String insCon="";
				for (int i=1;i<con.length;i++){
					String c[]=con[i].split(";");
					insCon+=" SELECT "+quote(c[0])+", "+quote(c[1])+" ,"+quote(c[2])+","+quote(c[3])+","+quote(c[4])+","+quote(c[5])+" UNION ALL";
				}
				if (insCon.length()>0)
					db.execSQL("INSERT INTO CONCEPTOS (IDSERVICIO,IDCONCEPTO,CONCEPTO,ACTIVO, PRECIO,PARAMOV  )   "+
					insCon.substring(0,(insCon.length()-9))+" ;");
			}catch(Exception e){
				showMsg("ERROR "+e.getMessage());
			}
		}
	}
}

 

}

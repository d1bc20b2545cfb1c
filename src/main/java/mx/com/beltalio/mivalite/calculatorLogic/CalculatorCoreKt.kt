package mx.com.beltalio.mivalite.calculatorLogic

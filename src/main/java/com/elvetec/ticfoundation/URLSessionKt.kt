package com.elvetec.ticfoundation
